/*
 * Resolves the mention thread provider from Spring by bean name on each access, typed only as the
 * generic ThreadProvider.
 */
@file:JvmName("ArticleMentionThreadProviderKt")

package jetbrains.youtrack.article.notifications.thread

import jetbrains.youtrack.notifications.persistence.ThreadProvider
import jetbrains.youtrack.spring.runtime.ServiceLocator

val articleMentionThreadProvider
    get() = ServiceLocator.getBean("articleMentionThreadProvider") as ThreadProvider
