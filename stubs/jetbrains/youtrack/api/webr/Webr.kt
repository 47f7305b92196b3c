// Host stand-in: beans that run work in the scope of their bean container.
package jetbrains.youtrack.api.webr

import jetbrains.youtrack.core.transactional
import webr.framework.controller.BeanContainer

/** A bean the host keeps one of per running instance; Spring's singleton scope stands in for it. */
annotation class LocalScoped

interface ContainerAware {
    val container: BeanContainer

    /** Runs the block in a transaction of the container's store. */
    fun <T> transactionalInScope(block: () -> T): T = transactional { block() }
}
