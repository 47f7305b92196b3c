/*
 * Maps events of the category injected under "articleSummaryCategory" to notifications, using a
 * PropertyEventAdapter labelled with the localized article title message.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.l10n.localizer
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.core.watchFolder.RuleType
import jetbrains.youtrack.notifications.data.event.PropertyEventAdapter
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleSummaryEventNotificationMapper : EventNotificationMapper {

    @Autowired
    @Qualifier("articleSummaryCategory")
    override lateinit var category: EventCategory

    /**
     * Narrows the return type to a non-null PropertyEventAdapter, so each event gets a new adapter
     * carrying the localized label.
     */
    override fun createAdapter(event: Event): PropertyEventAdapter {
        return PropertyEventAdapter(event, localizer.localizedMsg("ArticleSummaryEventNotificationMapper.Article_title"))
    }

    /**
     * Returns the same fixed mask for every event, whatever the event holds.
     */
    override fun getPositiveMask(event: Event): Int? = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
}
