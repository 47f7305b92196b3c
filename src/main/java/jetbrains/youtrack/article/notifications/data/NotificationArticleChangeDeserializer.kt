/*
 * Rebuilds an article change for a stored user notification and puts it into the notification
 * data. It skips notifications the article extension does not accept, requires a reason, replays
 * the stored events into a merge accumulator, and asks ArticleChangeAdapterFactory for an adapter
 * built from the reason, the access-loss flag and the restoration check.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.article.event.category.articleCreatedCategory
import jetbrains.youtrack.article.event.category.articleRestoredCategory
import jetbrains.youtrack.article.event.multiplier.AddArticleCommentEventMultiplier
import jetbrains.youtrack.article.event.multiplier.AddArticleEventMultiplier
import jetbrains.youtrack.article.notifications.articleUserNotificationExtension
import jetbrains.youtrack.event.merge.EventMergeImpl
import jetbrains.youtrack.event.rollback.EventMultiplier
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator
import jetbrains.youtrack.notifications.data.NotificationPropertyDeserializer
import jetbrains.youtrack.notifications.main.changeNotificationProperty
import jetbrains.youtrack.notifications.main.lastNotificationNotificationProperty
import jetbrains.youtrack.notifications.main.reasonNotificationProperty
import jetbrains.youtrack.notifications.persistence.XdUserNotification

import org.springframework.stereotype.Component

@Component
class NotificationArticleChangeDeserializer : NotificationPropertyDeserializer {

    private val multipliers: List<EventMultiplier>? =
        listOf(AddArticleEventMultiplier(), AddArticleCommentEventMultiplier())

    override fun deserializeAndSet(data: NotificationData, notification: XdUserNotification) {
        val notificationExtension = articleUserNotificationExtension
        if (!notificationExtension.isApplicable(notification)) {
            return
        }

        // A missing reason stops deserialization with an exception that names the notification id.
        val reason = data[reasonNotificationProperty]
            ?: throw IllegalArgumentException("[${notification.xdId}] does not contain reason")

        // Defaults to false when the flag was never stored.
        val recipientLostAccess = data[lastNotificationNotificationProperty] ?: false

        // The accumulator is built before the factory call because its restored check is passed as
        // the last argument.
        val mergeAccumulator = notificationExtension.readEvents(notification)
            .let { EventMergeImpl(it.toList()) }
            .let { EventMergeAccumulator(it, articleCreatedCategory) }

        val articleChange = ArticleChangeAdapterFactory.createChangeAdapter(
            mergeAccumulator,
            notification.recipient,
            reason,
            recipientLostAccess,
            mergeAccumulator.hasEvent(articleRestoredCategory)
        )

        // Replaces any change already stored under this property.
        data[changeNotificationProperty] = articleChange
    }
}
