// Host stand-in: background jobs and the thread pools that run them.
package jetbrains.youtrack.core.job

import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

abstract class AbstractJob {
    abstract fun execute()
}

/** A pool of [size] daemon threads named after the pool. */
abstract class AbstractJobThreadPool(val name: String, size: Int) {
    private val count = AtomicInteger()
    private val executor = Executors.newFixedThreadPool(size) { r -> Thread(r, "$name-${count.incrementAndGet()}").apply { isDaemon = true } }

    /** Runs the job on the pool and waits at most [timeoutMillis] for it; its failure is thrown here. */
    fun run(job: AbstractJob, timeoutMillis: Long) {
        try {
            executor.submit { job.execute() }.get(timeoutMillis, TimeUnit.MILLISECONDS)
        } catch (e: ExecutionException) {
            throw e.cause ?: e
        }
    }
}
