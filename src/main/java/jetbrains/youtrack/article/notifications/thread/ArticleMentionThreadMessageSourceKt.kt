/*
 * Resolves the mention message source from Spring on each access, using its class's simple name
 * with a lowercase first letter as the bean name.
 */
@file:JvmName("ArticleMentionThreadMessageSourceKt")

package jetbrains.youtrack.article.notifications.thread

import jetbrains.youtrack.spring.runtime.ServiceLocator

val articleMentionMessageSource
    get() = ServiceLocator.getBean(
        ArticleMentionThreadMessageSource::class.java.simpleName.replaceFirstChar { it.lowercase() }
    ) as ArticleMentionThreadMessageSource
