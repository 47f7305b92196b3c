/*
 * Looks up the analyzed article events cache by bean name on every access. A bean of another type
 * makes the cast fail.
 */
package jetbrains.youtrack.article.notifications.durability

import jetbrains.youtrack.notifications.durability.AnalyzedEventsCache
import jetbrains.youtrack.spring.runtime.ServiceLocator

val analyzedArticleEventsCache: AnalyzedEventsCache
    get() = ServiceLocator.getBean("analyzedArticleEventsCache") as AnalyzedEventsCache
