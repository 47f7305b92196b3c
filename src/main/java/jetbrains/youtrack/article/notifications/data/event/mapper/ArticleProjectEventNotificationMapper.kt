/*
 * Maps events that change an article's project to notifications. Each event is wrapped in a
 * ProjectEventAdapter, and every event gets the issue-update watch mask, so project moves are
 * filtered like other article updates.
 */
package jetbrains.youtrack.article.notifications.data.event.mapper

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.notifications.data.event.adapter.ProjectEventAdapter
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleProjectEventNotificationMapper : ArticleBasedEventNotificationMapper() {
    @Autowired
    @Qualifier("articleProjectCategory")
    override lateinit var category : EventCategory

    override fun getCategoryName() = "ARTICLE_PROJECT"

    /**
     * A new adapter is built for each event and wraps only that event.
     */
    override fun createAdapter(event: Event): ProjectEventAdapter = ProjectEventAdapter(event)

    /**
     * The mask is fixed; the event's contents are never read.
     */
    override fun getEventMask(event: Event): Int = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
}
