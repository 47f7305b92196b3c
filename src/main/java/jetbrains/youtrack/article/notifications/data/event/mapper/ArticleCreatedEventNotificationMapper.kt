/*
 * Maps article creation events: each event is wrapped in an ArticleCreatedEventAdapter, reported
 * under the new-issue rule mask and checked for user mentions through withUserMention. The
 * category comes from the Spring bean qualified as articleCreatedCategory.
 */
package jetbrains.youtrack.article.notifications.data.event.mapper

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.article.notifications.data.event.adapter.ArticleCreatedEventAdapter
import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.notifications.analyzer.withUserMention
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleCreatedEventNotificationMapper : ArticleBasedEventNotificationMapper() {
    /**
     * The property is lateinit, so reading the category before Spring injects it throws
     * UninitializedPropertyAccessException.
     */
    @Autowired
    @Qualifier("articleCreatedCategory")
    override lateinit var category: EventCategory

    override fun createAdapter(event: Event): EventNotificationAdapter = ArticleCreatedEventAdapter(event)

    override fun getCategoryName() = "ARTICLE_CREATED"

    /**
     * The mask is fixed, whatever the event holds.
     */
    override fun getEventMask(event: Event) = RuleType.NOTIFY_ON_NEW_ISSUE.mask

    override fun matchMention(event: Event, reason: NotificationReason) =
            reason.withUserMention(event)
}
