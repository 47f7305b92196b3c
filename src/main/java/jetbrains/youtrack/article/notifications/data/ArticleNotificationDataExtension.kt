/*
 * Stores a snapshot of an article in notification data and reads the underlying entity back out.
 * Containers that are not articles are ignored, and the snapshot is taken while the recipient is
 * set as a temporary server principal.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.article.notifications.main.articleNotificationProperty
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.notifications.data.NotificationDataExtension

import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

import org.springframework.stereotype.Component

@Component
class ArticleNotificationDataExtension : NotificationDataExtension {
    override fun getContainerEntityType(): String = XdArticle.entityType

    override fun putContainer(data: NotificationData, container: XdEntity, user: XdUser) {
        val article = container as? XdArticle ?: return

        // The finally block unsets the temporary principal even if building the snapshot throws,
        // so it does not outlive this call.
        val snapshot = try {
            principalManager.setTemporaryServerPrincipal(user)
            ArticleEntitySnapshotAdapter(article)
        } finally {
            principalManager.unsetTemporaryServerPrincipal()
        }

        data.set(articleNotificationProperty, snapshot)
    }

    override fun getContainer(data: NotificationData): XdEntity? {
        val adapter = data.get(articleNotificationProperty)
        // Yields null when no article snapshot was stored in the data.
        return adapter?.adaptedEntity?.toXd()
    }
}
