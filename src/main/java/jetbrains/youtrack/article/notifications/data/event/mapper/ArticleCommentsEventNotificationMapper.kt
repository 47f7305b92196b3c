/*
 * Base for comment mappers that build no adapter: it reports the comment-post mask while the
 * event's comment exists, gives null after the comment is removed, and matches mentions through
 * withUserMention.
 */
package jetbrains.youtrack.article.notifications.data.event.mapper

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.notifications.analyzer.withUserMention

abstract class ArticleCommentsEventNotificationMapper : ArticleCommentBasedEventNotificationMapper() {
    override fun createAdapter(event: Event): EventNotificationAdapter? = null

    override fun getEventMask(event: Event) = if (isCommentAlive(event)) RuleType.NOTIFY_ON_COMMENT_POST.mask else null

    override fun matchMention(event: Event, reason: NotificationReason) = reason.withUserMention(event)
}
