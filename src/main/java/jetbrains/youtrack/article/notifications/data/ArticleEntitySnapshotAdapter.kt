/*
 * Captures an article's id, project, reporter, summary and description once, at construction, so
 * later reads return those values even after the article changes; only the entity reference and
 * the URL are still read on each access.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.charisma.service.locationService
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser

class ArticleEntitySnapshotAdapter(val article: XdArticle) : NotificationArticleAdapter {

    override val adaptedEntity get() = article.entity

    override val id: String = article.idReadable

    override val project: XdProject = article.project

    override val author: XdUser = article.reporter

    override val title: String? = article.summary

    override val body: String? = article.description

    override val url get() = locationService.getAbsoluteUrl("/articles/${article.idReadable}")
}
