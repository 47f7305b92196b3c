/*
 * Maps article attachment events: each event is wrapped in an ArticleAttachmentsEventAdapter and
 * reported under the issue-update rule mask, with the category taken from the Spring bean
 * qualified as articleAttachmentsCategory.
 */
package jetbrains.youtrack.article.notifications.data.event.mapper

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.article.notifications.data.event.adapter.ArticleAttachmentsEventAdapter
import jetbrains.youtrack.core.watch.RuleType
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleAttachmentsEventNotificationMapper : ArticleBasedEventNotificationMapper() {
    /**
     * The property is lateinit, so reading it before Spring injects the bean throws
     * UninitializedPropertyAccessException.
     */
    @Autowired
    @Qualifier("articleAttachmentsCategory")
    override lateinit var category: EventCategory

    override fun createAdapter(event: Event): EventNotificationAdapter = ArticleAttachmentsEventAdapter(event)

    override fun getCategoryName() = "ARTICLE_ATTACHMENTS"

    /**
     * The event is not read here, so every event gets the same mask.
     */
    override fun getEventMask(event: Event) = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
}
