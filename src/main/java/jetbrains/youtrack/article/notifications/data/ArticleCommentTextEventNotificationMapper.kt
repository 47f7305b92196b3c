/*
 * Spring component that maps events in the "articleCommentTextCategory" category to comment text
 * adapters. Every step first checks through take that the target comment is not removed. A removed
 * comment yields no adapter and no positive mask. A remaining comment gets the comment-post rule
 * mask, and match accepts it on that mask or a user mention.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.core.watchFolder.RuleType
import jetbrains.youtrack.notifications.analyzer.withUserMention
import kotlinx.dnq.toXd
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleCommentTextEventNotificationMapper: EventNotificationMapper {

    @Autowired
    @Qualifier("articleCommentTextCategory")
    override lateinit var category: EventCategory

    override fun createAdapter(event: Event): ArticleCommentTextEventAdapter? {
        // The adapter is built before the check and then dropped when take is false, so a removed
        // comment gives null.
        return ArticleCommentTextEventAdapter(event).takeIf { take(event) }
    }

    override fun getPositiveMask(event: Event) = if (take(event)) RuleType.NOTIFY_ON_COMMENT_POST.mask else null

    /**
     * Loads the event target as an XdArticleComment, so the target must be an article comment
     * entity.
     */
    private fun take(event: Event): Boolean {
        val articleComment = event.target.toXd<XdArticleComment>()
        return !articleComment.isRemoved
    }

    /**
     * Succeeds when RuleType.is accepts totalMask against eventMask, or otherwise when
     * withUserMention holds for the reason and event.
     */
    override fun match(event: Event, reason: NotificationReason, eventMask: Int, searchMask: Int, totalMask: Int) =
            RuleType.`is`(totalMask, eventMask) || reason.withUserMention(event)
}
