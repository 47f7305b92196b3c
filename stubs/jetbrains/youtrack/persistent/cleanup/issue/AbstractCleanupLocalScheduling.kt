// Host stand-in: the cleanup job base; a run deletes the logically deleted entities whose retention
// has passed and logs their ids.
package jetbrains.youtrack.persistent.cleanup.issue

import jetbrains.youtrack.core.transactional
import jetbrains.youtrack.persistent.XdLogicalDeleteEntity
import kotlinx.dnq.XdEntity
import mu.KLogger
import mu.KotlinLogging

abstract class AbstractCleanupLocalScheduling<T : XdEntity> {
    protected val logger: KLogger = KotlinLogging.logger(javaClass.name)

    abstract fun getLogicalDeletedEntities(): List<T>
    abstract fun getIdReadable(entity: T): String
    abstract fun logJobResults(sourceName: String, domainName: String, deleted: List<String>)

    /** Returns the ids of the entities deleted. */
    fun cleanup(): List<String> {
        val startTime = System.currentTimeMillis()
        val deleted = transactional {
            getLogicalDeletedEntities().filter { (it as? XdLogicalDeleteEntity)?.isExpired(startTime) == true }
                .map { entity -> getIdReadable(entity).also { entity.delete() } }
        }
        logJobResults(javaClass.simpleName, "local", deleted)
        return deleted
    }
}
