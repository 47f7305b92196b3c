/*
 * Handles article mention events only through the mention path. Both the adapter and the
 * subscription reasons come back null, so no subscription-based reasons are produced here.
 * findMentionReason checks the event's category first and then looks up the mention reason tied to
 * the event's target article.
 */
package jetbrains.youtrack.article.notifications.data.event.mapper

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.api.notifications.Reason
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleDescriptionMentionEventNotificationMapper : ArticleBasedEventNotificationMapper() {
    @Autowired
    @Qualifier("articleMentionCategory")
    override lateinit var category : EventCategory

    override fun getCategoryName() = "ARTICLE_MENTION"

    override fun createAdapter(event: Event): EventNotificationAdapter? = null

    override fun findSubscriptionReasons(event: Event, reason: NotificationReason, eventMask: Int): List<Reason>? = null

    override fun findMentionReason(event: Event, reason: NotificationReason): Reason? {
        // Events of any other category give null, so this mapper only answers for its injected
        // category.
        if (event.category != category) {
            return null
        }

        val articleId = event.target.toIdString()
        // find returns the first reason whose underlying entity id equals the article id, or null
        // when the list is empty or nothing matches.
        return reason.mentionReasons.find { it.underlyingEntityId == articleId }
    }
}
