/*
 * Spring component for the "articleDeletedCategory" category. createAdapter returns null for every
 * event, so no change content is produced. The positive mask is the issue-update rule, and match
 * is not overridden here.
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
class ArticleDeletedEventNotificationMapper: EventNotificationMapper {

    @Autowired
    @Qualifier("articleDeletedCategory")
    override lateinit var category: EventCategory

    override fun createAdapter(event: Event): EventNotificationAdapter? {
        return null
    }

    override fun getPositiveMask(event: Event)  = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
}
