/*
 * Holds configuration and lookup helpers for the similar-issues job processor, plus a submit
 * helper that runs an action inside a fresh GapContext on a worker thread.
 */
package jetbrains.youtrack.article.gaprest.similar

import java.util.Locale
import jetbrains.charisma.context.ContextProvider
import jetbrains.charisma.persistent.GapContext
import jetbrains.youtrack.core.configuration.IntParameter
import jetbrains.youtrack.core.job.AbstractLocalJobProcessor
import jetbrains.youtrack.core.job.LocalJob
import jetbrains.youtrack.spring.runtime.ServiceLocator
import org.slf4j.MDC

/**
 * Read on each access, defaulting to 2 when the parameter is unset.
 */
internal val maxPoolSize get() = IntParameter.fromConfig("jetbrains.youtrack.article.similarIssues.threads", 2)

val similarIssuesResponseJobProcessor: SimilarIssuesResponseJobProcessor get() =
  ServiceLocator.getBean(SimilarIssuesResponseJobProcessor::class.java.simpleName.run {
    take(1).lowercase(Locale.ROOT) + drop(1)
  }) as SimilarIssuesResponseJobProcessor

fun AbstractLocalJobProcessor<LocalJob>.executeWithGapContext(action: (GapContext) -> Unit) {
  // MDC is thread-local, so the caller's ip is captured here and re-put on the worker thread.
  val originatingIp = MDC.get("ip")
  submit(object : LocalJob() {
    override fun execute() {
      try {
        val gapContext = GapContext()
        ContextProvider.setContext(gapContext)
        MDC.put("ip", originatingIp)

        action(gapContext)
      } finally {
        ContextProvider.unsetContext()
        MDC.remove("ip")
      }
    }
  })
}
