/*
 * Links user notifications to knowledge-base articles. A notification is handled here only when it
 * points at an article. Its events are stored as links to article event entities, and reading them
 * rebuilds the event sequence through the rollback service. writeContainer and writeEvents fill
 * the links that readContainer, getXdEvents and readEvents later read.
 */
package jetbrains.youtrack.article.notifications

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.event.multiplier.AddArticleCommentEventMultiplier
import jetbrains.youtrack.article.event.multiplier.AddArticleEventMultiplier
import jetbrains.youtrack.article.event.XdArticleRealEvent
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.EventMultiplier
import jetbrains.youtrack.event.rollback.eventRollbackService
import jetbrains.youtrack.notifications.persistence.UserNotificationExtension
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.toList
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

@Component
class ArticleNotificationExtension : UserNotificationExtension {
    override fun getXdEvents(notification: XdUserNotification): List<XdAbstractEvent> = notification.articleEvents.toList()
    /**
     * True exactly when the notification has an article, which is also the condition readEvents
     * needs to avoid throwing.
     */
    override fun isApplicable(notification: XdUserNotification): Boolean = readContainer(notification) != null

    override fun getContainerEntityType(): String = XdArticle.entityType

    override fun readContainer(notification: XdUserNotification): XdEntity? = notification.article

    override fun writeContainer(notification: XdUserNotification, container: XdEntity?) {
        // A non-null container of another entity type fails the cast with ClassCastException,
        // while null clears the link.
        notification.article = container as XdArticle?
    }

    override fun writeEvents(notification: XdUserNotification, events: Sequence<Event>) {
        // keep only article events that still exist, without duplicates
        val xdEvents = events.mapNotNull { e -> e.entity?.toXd<XdArticleRealEvent>()?.takeIf { !it.isRemoved } }.distinct()
        // addAll adds to the links already stored, so repeated calls accumulate events.
        notification.articleEvents.addAll(xdEvents)
    }

    override fun readEvents(notification: XdUserNotification): Sequence<Event> {
        // Callers should check isApplicable first, since a notification without an article makes
        // this throw.
        val container = readContainer(notification) ?: throw IllegalArgumentException("No article provided")

        // Rebuilds events from the stored article event links, applying the two multipliers below.
        return eventRollbackService.createEvents(container, notification.articleEvents, multipliers = multipliers)
    }

    /**
     * Created once per extension instance and reused by every readEvents call.
     */
    private val multipliers: List<EventMultiplier> = listOf(AddArticleCommentEventMultiplier(), AddArticleEventMultiplier())
}
