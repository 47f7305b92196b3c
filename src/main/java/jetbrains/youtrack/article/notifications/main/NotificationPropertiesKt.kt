/*
 * Fetches the data property that carries the article adapter from Spring by bean name on every
 * read.
 */
@file:JvmName("NotificationPropertiesKt")

package jetbrains.youtrack.article.notifications.main

import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.article.notifications.data.NotificationArticleAdapter
import jetbrains.youtrack.spring.runtime.ServiceLocator

val articleNotificationProperty: NotificationDataProperty<NotificationArticleAdapter>
    get() = ServiceLocator.getBean("articleNotificationProperty")
