// Host stand-in: local (in-memory) jobs, run by a processor on the threads of its pool.
package jetbrains.youtrack.core.job

import jetbrains.youtrack.core.configuration.IntParameter
import mu.KotlinLogging
import org.springframework.beans.factory.DisposableBean
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

private val logger = KotlinLogging.logger {}

abstract class LocalJob {
    abstract fun execute()
}

/** A pool of daemon threads named after the pool, as many as the parameter says. */
open class AbstractJobThreadPool(val name: String, threads: IntParameter) : DisposableBean {
    private val count = AtomicInteger()
    val executor: ExecutorService = Executors.newFixedThreadPool(threads.value.coerceAtLeast(1)) { r ->
        Thread(r, "$name-${count.incrementAndGet()}").apply { isDaemon = true }
    }

    override fun destroy() {
        executor.shutdownNow()
    }
}

open class AbstractLocalJobProcessor<T : LocalJob>(private val pool: AbstractJobThreadPool) {
    fun submit(job: T) {
        pool.executor.submit {
            try {
                job.execute()
            } catch (e: Throwable) {
                logger.error(e) { "Job of ${pool.name} failed" }
            }
        }
    }
}
