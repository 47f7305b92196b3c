/*
 * Reads the articleThreadProvider bean from the service locator on every access and casts it to
 * ThreadProvider.
 */
package jetbrains.youtrack.article.notifications.thread

import jetbrains.youtrack.notifications.persistence.ThreadProvider
import jetbrains.youtrack.spring.runtime.ServiceLocator

val articleThreadProvider: ThreadProvider
  get() = ServiceLocator.getBean("articleThreadProvider") as ThreadProvider
