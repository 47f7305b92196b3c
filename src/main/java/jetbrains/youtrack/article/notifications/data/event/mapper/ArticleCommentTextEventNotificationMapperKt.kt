/*
 * Gives callers the common comment-text mapper by looking up its Spring bean by name on every read
 * of the property.
 */
@file:JvmName("ArticleCommentTextEventNotificationMapperKt")

package jetbrains.youtrack.article.notifications.data.event.mapper

import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.spring.runtime.ServiceLocator

val articleCommonCommentMapper: EventNotificationMapper
    get() = ServiceLocator.getBean("articleCommonCommentTextEventNotificationMapper") as EventNotificationMapper
