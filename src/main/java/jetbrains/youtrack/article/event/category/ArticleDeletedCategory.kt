package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.spring.runtime.ServiceLocator

/**
 * The bean is resolved by name on every call, and the result must be an EventCategory or the cast
 * throws ClassCastException.
 */
fun getArticleDeletedCategory() = ServiceLocator.getBean("articleDeletedCategory") as EventCategory
