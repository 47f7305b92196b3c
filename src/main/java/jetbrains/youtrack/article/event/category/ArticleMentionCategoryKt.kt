/*
 * Top-level accessor for the mention category bean, typed only as EventCategory.
 */
@file:JvmName("ArticleMentionCategoryKt")

package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.spring.runtime.ServiceLocator

val articleMentionCategory get() = ServiceLocator.getBean("articleMentionCategory") as EventCategory
