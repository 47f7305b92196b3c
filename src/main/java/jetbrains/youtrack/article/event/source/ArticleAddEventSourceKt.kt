/*
 * Looks up the ArticleAddEventSource bean by name through ServiceLocator on every read.
 */
@file:JvmName("ArticleAddEventSourceKt")

package jetbrains.youtrack.article.event.source

import jetbrains.youtrack.spring.runtime.ServiceLocator

val articleAddEventSource: ArticleAddEventSource
    get() = ServiceLocator.getBean("articleAddEventSource") as ArticleAddEventSource
