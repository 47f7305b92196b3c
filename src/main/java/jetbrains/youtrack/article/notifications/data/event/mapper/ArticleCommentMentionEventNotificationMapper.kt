/*
 * Handles mentions in article comments: it builds no adapter and returns no subscription reasons,
 * and a recipient is matched through a mention reason whose underlying entity is the comment the
 * event targets.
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
class ArticleCommentMentionEventNotificationMapper : ArticleCommentBasedEventNotificationMapper() {
    @Autowired
    @Qualifier("articleCommentMentionCategory")
    override lateinit var category: EventCategory

    override fun createAdapter(event: Event): EventNotificationAdapter? = null

    override fun getCategoryName() = "ARTICLE_COMMENT_MENTION"

    /**
     * Returns null when the event belongs to another category. Otherwise it compares the target's
     * id string with each mention reason's underlying entity id and returns the first match, or
     * null if none matches; with target id X, only a reason whose underlyingEntityId equals X is
     * returned.
     */
    override fun findMentionReason(event: Event, reason: NotificationReason) =
            if (event.category != category) null
            else event.target.toIdString().let { targetId -> reason.mentionReasons.firstOrNull { it.underlyingEntityId == targetId } }

    override fun findSubscriptionReasons(event: Event, reason: NotificationReason, eventMask: Int): List<Reason>? = null
}
