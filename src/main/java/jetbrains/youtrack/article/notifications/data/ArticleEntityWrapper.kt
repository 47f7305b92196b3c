/*
 * Presents an article's permissions and project to security checks through getters that re-read
 * the article on every access; the permitted groups and users are copied into fresh lists each
 * time, then wrapped back as queries.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.SecurityCompatible

import kotlinx.dnq.query.asQuery

class ArticleEntityWrapper(val article: XdArticle) : SecurityCompatible {

    override val permittedOwner get() = article.permittedOwner

    override val permittedGroup get() = article.permittedGroup.entityIterable.toList().asQuery(XdUserGroup)

    override val permittedUser get() = article.permittedUser.entityIterable.toList().asQuery(XdUser)

    internal val adapter: NotificationArticleAdapter = ArticleEntityAdapter(article)

    internal val project get() = article.project
}
