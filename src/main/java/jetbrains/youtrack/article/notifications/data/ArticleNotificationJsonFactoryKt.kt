/*
 * Fetches the factory bean by name once, when this file's class initializes, and keeps it private.
 */
@file:JvmName("ArticleNotificationJsonFactoryKt")

package jetbrains.youtrack.article.notifications.data

import jetbrains.springframework.configuration.runtime.ServiceLocator

private val articleNotificationJsonFactory: ArticleNotificationJsonFactory = ServiceLocator.getBean("articleNotificationJsonFactory") as ArticleNotificationJsonFactory
