/*
 * Typed accessor for the project category bean, resolved by name on each read.
 */
@file:JvmName("ArticleProjectCategoryKt")

package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.spring.runtime.ServiceLocator

val articleProjectCategory: EventCategory get() = ServiceLocator.getBean("articleProjectCategory") as EventCategory
