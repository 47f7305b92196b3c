/*
 * Spring component for the "articleDescriptionCategory" category. It builds a generic
 * PropertyEventAdapter for every event, labelled with a localized message key for article text.
 * Its positive mask is the issue-update rule. match passes on the mask check or when the reason
 * carries a user mention.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.l10n.localizer
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.core.watchFolder.RuleType
import jetbrains.youtrack.notifications.analyzer.withUserMention
import jetbrains.youtrack.notifications.data.event.PropertyEventAdapter
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleDescriptionEventNotificationMapper: EventNotificationMapper {

    @Autowired
    @Qualifier("articleDescriptionCategory")
    override lateinit var category: EventCategory

    override fun createAdapter(event: Event): PropertyEventAdapter {
        // The label is resolved through localizer each time an adapter is created.
        return PropertyEventAdapter(event, localizer.localizedMsg("ArticleDescriptionEventNotificationMapper.Article_text"))
    }

    override fun getPositiveMask(event: Event) = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask

    override fun match(event: Event, reason: NotificationReason, eventMask: Int, searchMask: Int, totalMask: Int) =
        RuleType.`is`(totalMask, eventMask) || reason.withUserMention(event)
}
