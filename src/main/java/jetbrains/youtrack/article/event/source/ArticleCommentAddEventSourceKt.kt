/*
 * Exposes the plain comment source by fetching the articleCommentAddEventSource bean from
 * ServiceLocator on every read, then casting it.
 */
@file:JvmName("ArticleCommentAddEventSourceKt")

package jetbrains.youtrack.article.event.source

import jetbrains.youtrack.api.events.EventSource
import jetbrains.youtrack.spring.runtime.ServiceLocator

val articleCommentAddEventSource: EventSource
    get() = ServiceLocator.getBean("articleCommentAddEventSource") as EventSource
