// Host stand-in: the processor of cleanup jobs; the host's timer has it run every cleanup bean.
package jetbrains.youtrack.persistent.cleanup

import jetbrains.youtrack.persistent.cleanup.issue.AbstractCleanupLocalScheduling
import org.springframework.context.ApplicationContext

class CleanupJobProcessor(private val context: ApplicationContext) {
    fun processAll() = context.getBeansOfType(AbstractCleanupLocalScheduling::class.java).values.forEach { it.cleanup() }
}
