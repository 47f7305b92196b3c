/*
 * Handles reactions on article comments: it builds no adapter and returns no subscription reasons,
 * and a recipient is matched through a reaction reason tied to the comment the event targets.
 */
package jetbrains.youtrack.article.notifications.data.event.mapper

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.NotificationReason
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleCommentReactionEventNotificationMapper : ArticleCommentBasedEventNotificationMapper() {
    @Autowired
    @Qualifier("articleCommentReactionCategory")
    override lateinit var category: EventCategory

    override fun createAdapter(event: Event): EventNotificationAdapter? = null

    override fun getCategoryName() = "ARTICLE_COMMENT_REACTION"

    /**
     * Returns null when the event belongs to another category; otherwise it returns the first
     * reaction reason whose underlying entity id equals the target's id string, or null if none
     * does.
     */
    override fun findReactionReason(event: Event, reason: NotificationReason) =
            if (event.category != category) null
            else event.target.toIdString().let { targetId -> reason.reactionReasons.firstOrNull { it.underlyingEntityId == targetId } }

    override fun findSubscriptionReasons(event: Event, reason: NotificationReason, eventMask: Int) = null
}
