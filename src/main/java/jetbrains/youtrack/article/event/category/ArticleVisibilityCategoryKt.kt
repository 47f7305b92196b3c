/*
 * Accessor for the visibility category bean, typed as EventCategory and looked up on each read.
 */
@file:JvmName("ArticleVisibilityCategoryKt")

package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.spring.runtime.ServiceLocator

val articleVisibilityCategory get() = ServiceLocator.getBean("articleVisibilityCategory") as EventCategory
