/*
 * Exposes the Spring-managed analysis pool as a top-level value, looked up by bean name from
 * ServiceLocator.
 */
@file:JvmName("ArticleNotificationAnalysisPoolKt")

package jetbrains.youtrack.article.notifications.analyzer.analysis

import jetbrains.youtrack.spring.runtime.ServiceLocator

val articleNotificationAnalysisPool = ServiceLocator.getBean("articleNotificationAnalysisPool") as ArticleNotificationAnalysisPool
