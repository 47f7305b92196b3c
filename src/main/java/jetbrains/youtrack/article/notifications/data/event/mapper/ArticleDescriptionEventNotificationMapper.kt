/*
 * Maps article description change events to notifications by overriding hooks of
 * ArticleBasedEventNotificationMapper. It wraps each event in a property adapter labelled with the
 * localized article text caption, and gives every event the issue-update watch mask. Mention
 * matching is handed to the reason's withUserMention check.
 */
package jetbrains.youtrack.article.notifications.data.event.mapper

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.notifications.analyzer.withUserMention
import jetbrains.youtrack.notifications.data.event.adapter.PropertyEventAdapter
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleDescriptionEventNotificationMapper : ArticleBasedEventNotificationMapper() {
    /**
     * Spring fills this from the bean qualified as articleDescriptionCategory; being lateinit,
     * reading it before injection throws.
     */
    @Autowired
    @Qualifier("articleDescriptionCategory")
    override lateinit var category : EventCategory

    override fun getCategoryName() = "ARTICLE_DESCRIPTION"

    /**
     * The adapter carries the event together with the localized caption, so the changed value is
     * presented under that label.
     */
    override fun createAdapter(event: Event): PropertyEventAdapter =
        PropertyEventAdapter(event, localizer.localizedMsg("ArticleDescriptionEventNotificationMapper.Article_text"))

    /**
     * The event is not inspected; every description event uses the issue-update mask.
     */
    override fun getEventMask(event: Event): Int = RuleType.NOTIFY_ON_ISSUE_UPDATE.mask

    /**
     * The reason decides whether this event mentions its user.
     */
    override fun matchMention(event: Event, reason: NotificationReason) = reason.withUserMention(event)
}
