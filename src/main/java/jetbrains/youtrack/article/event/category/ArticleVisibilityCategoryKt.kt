@file:JvmName("ArticleVisibilityCategoryKt")

package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.spring.runtime.ServiceLocator

/**
 * Spring's default bean name for the unnamed ArticleVisibilityCategory component.
 */
fun getArticleVisibilityCategory() = ServiceLocator.getBean("articleVisibilityCategory") as EventCategory
