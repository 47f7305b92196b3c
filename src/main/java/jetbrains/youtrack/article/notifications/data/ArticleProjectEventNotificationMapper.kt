/*
 * Maps events of the category injected under "articleProjectCategory" to notifications, and wraps
 * each event in a ProjectEventAdapter.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.core.watchFolder.RuleType
import jetbrains.youtrack.notifications.data.event.ProjectEventAdapter
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleProjectEventNotificationMapper : EventNotificationMapper {

    @Autowired
    @Qualifier("articleProjectCategory")
    override lateinit var category: EventCategory

    /**
     * Builds a new adapter on each call and never returns null, although the declared type allows
     * it.
     */
    override fun createAdapter(event: Event): EventNotificationAdapter? {
        return ProjectEventAdapter(event)
    }

    /**
     * Every event gets the same NOTIFY_ON_ISSUE_UPDATE mask, and the event argument is not read.
     */
    override fun getPositiveMask(event: Event): Int? = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
}
