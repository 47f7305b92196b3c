/*
 * Each read of the property fetches the bean named articleUserNotificationExtension from
 * ServiceLocator and casts it to UserNotificationExtension.
 */
package jetbrains.youtrack.article.notifications

import jetbrains.youtrack.notifications.persistence.UserNotificationExtension
import jetbrains.youtrack.spring.runtime.ServiceLocator

val articleUserNotificationExtension: UserNotificationExtension
    get() = ServiceLocator.getBean("articleUserNotificationExtension") as UserNotificationExtension
