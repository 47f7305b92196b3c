/*
 * Resolves the reaction message source from Spring on each access, using its class's simple name
 * with a lowercase first letter as the bean name.
 */
@file:JvmName("ArticleReactionThreadMessageSourceKt")

package jetbrains.youtrack.article.notifications.thread

import jetbrains.youtrack.spring.runtime.ServiceLocator

val articleReactionMessageSource
    get() = ServiceLocator.getBean(
        ArticleReactionThreadMessageSource::class.java.simpleName.replaceFirstChar { it.lowercase() }
    ) as ArticleReactionThreadMessageSource
