// Part of the example host stand-in: the host's services around the module's beans: its own beans,
// the workflow change handlers, the pending refactorings at start, the JMX export and the timer jobs.
package example

import jetbrains.youtrack.api.executor.userJobExecutor
import jetbrains.youtrack.api.persistence.DynamicLink0_1
import jetbrains.youtrack.api.persistence.installDynamicLinks
import jetbrains.youtrack.api.workflow.configuration.installChangeHandlers
import jetbrains.youtrack.persistent.cleanup.CleanupJobProcessor
import jetbrains.youtrack.refactoring.RefactoringList
import jetbrains.youtrack.refactoring.runPendingRefactorings
import org.springframework.context.support.GenericApplicationContext
import java.lang.management.ManagementFactory

/** Before the context is refreshed: the host's beans that module beans autowire. */
fun registerHostBeans(context: GenericApplicationContext) {
    context.registerBean("cleanupJobProcessor", CleanupJobProcessor::class.java, context)
}

/**
 * After the context is refreshed. The timer runs the jobs every host.jobPeriodMillis (a minute by
 * default). Closing stops the timer and removes the JMX beans.
 */
fun startHostServices(host: ExampleHost): AutoCloseable {
    val context = host.context
    installChangeHandlers(host.store, context)
    userJobExecutor.install(host.store)
    installDynamicLinks(host.store, context.getBeansOfType(DynamicLink0_1::class.java).values)
    host.appliedRefactorings = runPendingRefactorings(context.getBeansOfType(RefactoringList::class.java).values)
    val names = exportJmx(context)
    val period = System.getProperty("host.jobPeriodMillis")?.toLong() ?: 60_000L
    val timer = scheduleJobs(listOf("cleanup" to { context.getBean(CleanupJobProcessor::class.java).processAll() }), period)
    return AutoCloseable {
        timer.close()
        names.forEach { ManagementFactory.getPlatformMBeanServer().unregisterMBean(it) }
    }
}
