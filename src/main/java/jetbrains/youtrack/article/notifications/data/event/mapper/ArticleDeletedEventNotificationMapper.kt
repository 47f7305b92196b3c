/*
 * Maps article deletion events: it creates no adapter, uses the issue-update rule mask for every
 * event, and takes its category from the Spring bean qualified as articleDeletedCategory.
 */
package jetbrains.youtrack.article.notifications.data.event.mapper

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.core.watch.RuleType
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleDeletedEventNotificationMapper : ArticleBasedEventNotificationMapper() {
    @Autowired
    @Qualifier("articleDeletedCategory")
    override lateinit var category: EventCategory

    /**
     * Returns null for each event, so this mapper supplies no adapter for deletions.
     */
    override fun createAdapter(event: Event): EventNotificationAdapter? = null

    override fun getCategoryName() = "ARTICLE_DELETED"

    override fun getEventMask(event: Event) = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
}
