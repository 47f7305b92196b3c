/*
 * Common base type for mappers whose events concern articles themselves.
 */
package jetbrains.youtrack.article.notifications.data.event.mapper

import jetbrains.youtrack.api.notifications.EventNotificationMapper

abstract class ArticleBasedEventNotificationMapper : EventNotificationMapper
