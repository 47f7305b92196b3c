/*
 * Fetches the article digest notification case bean by name on every read.
 */
@file:JvmName("DigestArticleNotificationCaseKt")

package jetbrains.youtrack.article.notifications.main

import jetbrains.youtrack.api.notifications.NotificationCase
import jetbrains.youtrack.spring.runtime.ServiceLocator

val digestArticleNotificationCase: NotificationCase
    get() = ServiceLocator.getBean("digestArticleNotificationCase")
