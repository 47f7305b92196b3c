/*
 * Exposes the inline comment source by fetching the articleInlineCommentAddEventSource bean from
 * ServiceLocator and casting it, on every read.
 */
@file:JvmName("ArticleInlineCommentAddEventSourceKt")

package jetbrains.youtrack.article.event.source

import jetbrains.youtrack.api.events.EventSource
import jetbrains.youtrack.spring.runtime.ServiceLocator

val articleInlineCommentAddEventSource: EventSource
    get() = ServiceLocator.getBean("articleInlineCommentAddEventSource") as EventSource
