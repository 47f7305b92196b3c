// Host stand-in: background jobs that a caller runs on a thread pool and waits for.
package jetbrains.youtrack.core.job

import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

abstract class AbstractJob {
    abstract fun execute()
}

/** Runs the job on the pool and waits at most [timeoutMillis] for it; its failure is thrown here. */
fun AbstractJobThreadPool.run(job: AbstractJob, timeoutMillis: Long) {
    try {
        executor.submit { job.execute() }.get(timeoutMillis, TimeUnit.MILLISECONDS)
    } catch (e: ExecutionException) {
        throw e.cause ?: e
    }
}
