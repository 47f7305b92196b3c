/*
 * Typed accessor for the restored category bean, resolved by name on each read.
 */
@file:JvmName("ArticleRestoredCategoryKt")

package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.spring.runtime.ServiceLocator

val articleRestoredCategory: EventCategory get() = ServiceLocator.getBean("articleRestoredCategory") as EventCategory
