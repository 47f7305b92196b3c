/*
 * Shared base for article comment mappers, giving them a check on whether the event's comment
 * still exists.
 */
package jetbrains.youtrack.article.notifications.data.event.mapper

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.article.persistent.XdArticleComment
import kotlinx.dnq.toXd

abstract class ArticleCommentBasedEventNotificationMapper : EventNotificationMapper {
    /**
     * Reads the event target as an XdArticleComment and gives false once it is marked removed.
     */
    protected fun isCommentAlive(event: Event): Boolean = (event.target.toXd<XdArticleComment>()).let { !it.isRemoved }
}
