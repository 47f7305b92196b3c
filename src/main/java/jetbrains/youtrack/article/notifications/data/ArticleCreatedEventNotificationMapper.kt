/*
 * Spring component for the "articleCreatedCategory" category that builds a creation adapter for
 * every event without filtering. Its positive mask is the new-issue rule and its negative mask is
 * the issue-update rule. match passes when RuleType.is accepts the total mask for the event mask,
 * or when the reason carries a user mention.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.core.watchFolder.RuleType
import jetbrains.youtrack.notifications.analyzer.withUserMention
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleCreatedEventNotificationMapper: EventNotificationMapper {

    @Autowired
    @Qualifier("articleCreatedCategory")
    override lateinit var category: EventCategory

    override fun createAdapter(event: Event): EventNotificationAdapter? {
        return ArticleCreatedEventAdapter(event)
    }

    override fun getPositiveMask(event: Event)  = RuleType.NOTIFY_ON_NEW_ISSUE.mask

    /**
     * Paired with the positive mask above, so creation and update rules are kept apart when masks
     * are evaluated.
     */
    override fun getNegativeMask(event: Event) = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask

    override fun match(event: Event, reason: NotificationReason, eventMask: Int, searchMask: Int, totalMask: Int) =
            RuleType.`is`(totalMask, eventMask) || reason.withUserMention(event)
}
