// Host stand-in: the processor of the server's asynchronous UI jobs.
package jetbrains.charisma.executor

import jetbrains.youtrack.core.configuration.IntParameter
import jetbrains.youtrack.core.job.AbstractJobThreadPool
import jetbrains.youtrack.core.job.AbstractLocalJobProcessor
import jetbrains.youtrack.core.job.LocalJob

val asyncUIJobProcessor: AbstractLocalJobProcessor<LocalJob> by lazy {
    AbstractLocalJobProcessor(AbstractJobThreadPool("async-ui", IntParameter.fromConfig("host.asyncUIThreads", 4)))
}
