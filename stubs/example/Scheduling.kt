// Part of the example host stand-in: runs periodic jobs.
package example

import org.slf4j.LoggerFactory
import java.util.Timer
import kotlin.concurrent.timerTask

private val log = LoggerFactory.getLogger("example.Scheduling")

/** Runs each named job every [periodMillis] on a daemon timer; closing cancels the timer. */
fun scheduleJobs(jobs: List<Pair<String, () -> Unit>>, periodMillis: Long): AutoCloseable {
    val timer = Timer("example-jobs", true)
    for ((name, job) in jobs) {
        timer.schedule(timerTask {
            try {
                job()
            } catch (e: Throwable) {
                log.error("Job $name failed", e)
            }
        }, periodMillis, periodMillis)
    }
    return AutoCloseable { timer.cancel() }
}
