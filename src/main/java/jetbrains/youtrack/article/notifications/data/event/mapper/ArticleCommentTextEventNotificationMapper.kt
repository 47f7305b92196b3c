/*
 * Base for comment-text mappers: while the event's comment still exists, it wraps the event in an
 * ArticleCommentTextEventAdapter and uses the comment-post mask, and once the comment is removed
 * both calls give null. It returns no subscription reasons and matches mentions through
 * withUserMention.
 */
package jetbrains.youtrack.article.notifications.data.event.mapper

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.article.notifications.data.event.adapter.ArticleCommentTextEventAdapter
import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.notifications.analyzer.withUserMention

abstract class ArticleCommentTextEventNotificationMapper : ArticleCommentBasedEventNotificationMapper() {
    override fun createAdapter(event: Event) =
            if (isCommentAlive(event)) ArticleCommentTextEventAdapter(event) else null

    override fun getEventMask(event: Event) = if (isCommentAlive(event)) RuleType.NOTIFY_ON_COMMENT_POST.mask else null

    override fun findSubscriptionReasons(event: Event, reason: NotificationReason, eventMask: Int) = null

    override fun matchMention(event: Event, reason: NotificationReason): Boolean =
            reason.withUserMention(event)
}
