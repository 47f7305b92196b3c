// Host stand-in: logical delete and restore of documents, handed to the LogicalDeleteEntityHandler beans of
// the entity's type.
package jetbrains.youtrack.core.persistent

import jetbrains.youtrack.persistent.XdLogicalDeleteEntity
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType

interface LogicalDeleteEntityHandler<T : XdEntity> {
    val entityType: XdEntityType<T>
    fun markDeleted(entity: XdEntity)
    fun markDeletedAfterWorkflow(entity: XdEntity)
    fun restore(entity: XdEntity)
}

object logicalDeleteService {
    /** The handlers see the entity before it is flagged deleted; the entity keeps the time of its delete. */
    fun markDeleted(entity: XdEntity) {
        val handlers = handlersOf(entity)
        handlers.forEach { it.markDeleted(entity) }
        (entity as XdLogicalDeleteEntity).markDeleted()
        entity.entity.setProperty("deletedTime", System.currentTimeMillis())
        handlers.forEach { it.markDeletedAfterWorkflow(entity) }
    }

    /** The handlers see the entity after it is flagged alive again. */
    fun restore(entity: XdEntity) {
        (entity as XdLogicalDeleteEntity).unmarkDeleted()
        handlersOf(entity).forEach { it.restore(entity) }
    }

    private fun handlersOf(entity: XdEntity) = ServiceLocator.getBeans(LogicalDeleteEntityHandler::class.java)
        .filter { it.entityType.entityClass.isInstance(entity) }
}
