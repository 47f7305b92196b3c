/*
 * Ties the category injected under "articleVisibilityCategory" into the notification mapping. It
 * gives each event the NOTIFY_ON_ISSUE_UPDATE positive mask but supplies no adapter for any of
 * them.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.core.watchFolder.RuleType
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleVisibilityEventNotificationMapper : EventNotificationMapper {

    @Autowired
    @Qualifier("articleVisibilityCategory")
    override lateinit var category: EventCategory

    /**
     * Returns null for every event, whatever its content, so no event of this category gets an
     * adapter here.
     */
    override fun createAdapter(event: Event): EventNotificationAdapter? {
        return null
    }

    override fun getPositiveMask(event: Event): Int? = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
}
