@file:JvmName("ArticleRestoredCategoryKt")

package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.spring.runtime.ServiceLocator

/**
 * Spring's default bean name for the unnamed ArticleRestoredCategory component.
 */
fun getArticleRestoredCategory(): EventCategory = ServiceLocator.getBean("articleRestoredCategory") as EventCategory
