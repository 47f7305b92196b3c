/*
 * Freezes the security-relevant parts of an article at construction: owner, permitted groups and
 * users, subscriptions and project, alongside a snapshot adapter. The group and user queries are
 * built from lists materialized at once, so they keep the membership seen at creation time.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.article.notifications.subscriptions
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.SecurityCompatible

import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.toList

class ArticleEntitySnapshotWrapper(val article: XdArticle) : SecurityCompatible {

    override val permittedOwner: XdUser = article.permittedOwner

    override val permittedGroup = article.permittedGroup.entityIterable.toList().asQuery(XdUserGroup)

    override val permittedUser = article.permittedUser.entityIterable.toList().asQuery(XdUser)

    /**
     * Copied into a list now, so later subscription changes do not show here.
     */
    internal val subscriptions = article.subscriptions.toList()

    internal val project: XdProject = article.project

    /**
     * Built in the same constructor call, so its fields are captured at the same moment as the
     * permissions.
     */
    internal val adapter: NotificationArticleAdapter = ArticleEntitySnapshotAdapter(article)
}
