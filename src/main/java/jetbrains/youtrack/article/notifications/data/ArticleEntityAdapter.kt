/*
 * Exposes a live article to notification code: each property is a getter that reads the article
 * again on every access, so values follow its current state rather than a copy.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.charisma.service.locationService
import jetbrains.youtrack.article.persistent.XdArticle

class ArticleEntityAdapter(val article: XdArticle) : NotificationArticleAdapter {
    override val adaptedEntity get() = article.entity

    override val id get() = article.idReadable

    override val project get() = article.project

    override val author get() = article.reporter

    override val title get() = article.summary

    override val body get() = article.description

    override val url get() = locationService.getAbsoluteUrl("/articles/${article.idReadable}")
}
