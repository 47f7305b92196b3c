/*
 * Maps article visibility changes to notifications without supplying an adapter, and gives every
 * such event the issue-update watch mask. The category comes from the articleVisibilityCategory
 * bean.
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
class ArticleVisibilityEventNotificationMapper : ArticleBasedEventNotificationMapper() {
    @Autowired
    @Qualifier("articleVisibilityCategory")
    override lateinit var category : EventCategory

    override fun getCategoryName() = "ARTICLE_VISIBILITY"

    /**
     * Null means no adapter is built for visibility events.
     */
    override fun createAdapter(event: Event): EventNotificationAdapter? = null

    /**
     * Visibility changes are filtered with the same issue-update mask as other article edits.
     */
    override fun getEventMask(event: Event): Int = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
}
