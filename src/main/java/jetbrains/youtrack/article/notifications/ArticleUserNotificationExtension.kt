/*
 * Connects articles to user notifications. The notification's container is an article, and its
 * events are kept in the articleEvents link. Email threading is tracked per recipient and article
 * through XdArticleEmailThread. writeContainer and writeEvents store data, and readEvents rebuilds
 * Event objects from the stored entities through eventRollbackService. readEvents,
 * findReferenceMessageId and findOrCreateEmailThread throw IllegalArgumentException when no
 * article is set, so writeContainer must run before them.
 */
package jetbrains.youtrack.article.notifications

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.event.XdArticleRealEvent
import jetbrains.youtrack.article.event.multiplier.AddArticleCommentEventMultiplier
import jetbrains.youtrack.article.event.multiplier.AddArticleEventMultiplier
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.EventMultiplier
import jetbrains.youtrack.event.rollback.eventRollbackService
import jetbrains.youtrack.notifications.persistence.UserNotificationExtension
import jetbrains.youtrack.notifications.persistence.XdEmailThread
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Component

@Component("articleUserNotificationExtension")
class ArticleUserNotificationExtension : UserNotificationExtension {
    /**
     * This list is built once per component and passed to createEvents on every readEvents call.
     */
    private val multipliers: List<EventMultiplier> = listOf(
        AddArticleCommentEventMultiplier(),
        AddArticleEventMultiplier()
    )

    override fun getContainerEntityType(): String = XdArticle.entityType

    override fun writeContainer(notification: XdUserNotification, container: XdEntity?) {
        // A non-null container that is not an XdArticle fails the cast, and null sets the article
        // link to null.
        notification.article = container as XdArticle?
    }

    override fun readContainer(notification: XdUserNotification): XdEntity? = notification.article

    override fun getXdEvents(notification: XdUserNotification): List<XdAbstractEvent> {
        // Entities already marked removed are dropped, so readEvents never rebuilds them.
        return notification.articleEvents.asSequence().filterNot { it.isRemoved }.toList()
    }

    override fun isApplicable(notification: XdUserNotification): Boolean {
        // Applicability depends only on an article being set, not on whether any events are
        // stored.
        return readContainer(notification) != null
    }

    override fun writeEvents(notification: XdUserNotification, events: Sequence<Event>) {
        // Events with no entity or with a removed article event entity are skipped, and duplicates
        // are removed before adding.
        notification.articleEvents.addAll(events.toXd())
    }

    // Keeps only events backed by a non-removed article event entity
    private fun Sequence<Event>.toXd(): Sequence<XdArticleRealEvent> =
        asSequence().mapNotNull { it.entity?.toXd<XdArticleRealEvent>()?.takeIf { !it.isRemoved } }.distinct()

    override fun readEvents(notification: XdUserNotification): Sequence<Event> {
        // Without an article there is no container to rebuild the events against, so this fails
        // fast.
        val container = readContainer(notification) ?: throw IllegalArgumentException("No article provided")
        return eventRollbackService.createEvents(
            container,
            getXdEvents(notification).asSequence(),
            multipliers = multipliers
        )
    }

    override fun findReferenceMessageId(notification: XdUserNotification): String? {
        // `as?` means a non-article container also ends in IllegalArgumentException, not
        // ClassCastException.
        val article = readContainer(notification) as? XdArticle ?: throw IllegalArgumentException("No article provided")
        // Null when this recipient has no thread for the article yet, so there is no message to
        // reference.
        val thread = XdArticleEmailThread.find(notification.recipient, article)
        return thread?.messageId
    }

    override fun findOrCreateEmailThread(notification: XdUserNotification, messageId: String): XdEmailThread {
        val article = readContainer(notification) as? XdArticle ?: throw IllegalArgumentException("No article provided")
        val user = notification.recipient
        // The block fills in the given messageId, the recipient and the article on the thread.
        return XdArticleEmailThread.findOrCreate(user, article) {
            this.messageId = messageId
            recipient = user
            this.article = article
        }
    }
}
