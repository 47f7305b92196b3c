/*
 * Maps article summary changes to notifications. Each event is wrapped in a property adapter
 * labelled with the localized article title caption, and every event uses the issue-update watch
 * mask. The category bean and the category name tie this mapper to summary events.
 */
package jetbrains.youtrack.article.notifications.data.event.mapper

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.notifications.data.event.adapter.PropertyEventAdapter
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleSummaryEventNotificationMapper : ArticleBasedEventNotificationMapper() {
    @Autowired
    @Qualifier("articleSummaryCategory")
    override lateinit var category : EventCategory

    override fun getCategoryName() = "ARTICLE_SUMMARY"

    /**
     * The localized caption is looked up again on each call, and the changed summary is presented
     * under that label.
     */
    override fun createAdapter(event: Event): PropertyEventAdapter =
        PropertyEventAdapter(event, localizer.localizedMsg("ArticleSummaryEventNotificationMapper.Article_title"))

    /**
     * The mask is fixed and ignores the event.
     */
    override fun getEventMask(event: Event): Int = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask
}
