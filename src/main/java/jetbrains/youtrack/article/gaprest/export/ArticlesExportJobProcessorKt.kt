/*
 * Provides the thread count setting for the articles export pool, and fetches the export job
 * processor bean by the name under which it is registered.
 */
@file:JvmName("ArticlesExportJobProcessorKt")

package jetbrains.youtrack.article.gaprest.export

import jetbrains.youtrack.core.configuration.IntParameter
import jetbrains.youtrack.spring.runtime.ServiceLocator

internal fun getMaxPoolSize(): IntParameter {
  return IntParameter.fromConfig("jetbrains.youtrack.article.export.threads", 1)
}

val articlesExportJobProcessor: ArticlesExportJobProcessor get() {
  return ServiceLocator.getBean("articlesExportJobProcessor") as ArticlesExportJobProcessor
}
