/*
 * Stores in the notification data an adapter over the article as reconstructed from the
 * notification's recorded events. The article is read from the notification; if there is none, the
 * method returns and leaves the property unset. Otherwise the article is rolled back to a snapshot
 * state, wrapped, and revert() is called.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.article.notifications.articleUserNotificationExtension
import jetbrains.youtrack.article.notifications.main.articleNotificationProperty
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.revert
import jetbrains.youtrack.event.rollback.revertToStateAfter
import jetbrains.youtrack.event.rollback.revertToStateBefore
import jetbrains.youtrack.notifications.data.NotificationPropertyDeserializer
import jetbrains.youtrack.notifications.main.lastNotificationNotificationProperty
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import org.springframework.stereotype.Component

@Component
class NotificationArticleDeserializer() : NotificationPropertyDeserializer {

    override fun deserializeAndSet(data: NotificationData, notification: XdUserNotification) {
        val article = articleUserNotificationExtension.readContainer(notification) as XdArticle? ?: return
        // require throws IllegalArgumentException when the notification has no events, before any
        // rollback begins.
        val notificationAdapter: ArticleEntitySnapshotAdapter? = articleUserNotificationExtension.getXdEvents(notification).let { events ->
            require(events.isNotEmpty()) {
                "Notification $notification does not contain events"
            }
            try {
                // An absent flag counts as false, so the snapshot is the state after the last
                // event.
                val lostAccess = data[lastNotificationNotificationProperty] ?: false
                // A recipient who lost access sees the article as it was before the first event
                val snapshot = if (lostAccess) revertToStateBefore(article, events.first().entity)!! as XdArticle else revertToStateAfter(article, events.last().entity) as XdArticle
                // The adapter is built inside the try, so it wraps the snapshot before revert()
                // runs.
                ArticleEntitySnapshotAdapter(snapshot)
            } finally {
                // In finally, so revert() runs whether the snapshot succeeds or either rollback
                // call throws.
                revert()
            }
        }
        data[articleNotificationProperty] = notificationAdapter
    }
}
