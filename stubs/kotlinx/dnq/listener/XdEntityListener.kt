// Stand-in for Xodus-DNQ entity listeners (not served by any registry): called at flush for each added,
// updated or removed entity of the type, with the old values as a read-only snapshot (a removed entity
// is handed over as it was before its removal, links included).
package kotlinx.dnq.listener

import jetbrains.exodus.database.EntityChangeType
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.database.TransientStoreListener
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdModel

/**
 * Only the synchronous callbacks, before and after the constraints, exist here. The library's
 * listener also has asynchronous callbacks for added, updated and removed entities.
 */
interface XdEntityListener<in T : XdEntity> {
    fun addedSyncBeforeConstraints(added: T) {}
    fun addedSync(added: T) {}
    fun updatedSyncBeforeConstraints(old: T, current: T) {}
    fun updatedSync(old: T, current: T) {}
    fun removedSyncBeforeConstraints(removed: T) {}
    fun removedSync(removed: T) {}
}

@Suppress("UNCHECKED_CAST")
fun <T : XdEntity> TransientEntityStore.addListener(type: XdEntityType<T>, listener: XdEntityListener<T>) {
    listeners.add(object : TransientStoreListener {
        private fun each(changes: List<TransientEntityChange>, call: (TransientEntityChange, T) -> Unit) = changes.forEach { change ->
            if (change.changeType != EntityChangeType.REMOVE && change.transientEntity.isRemoved) return@forEach
            val actual = XdModel[change.transientEntity.type] ?: return@forEach
            if (type.entityClass.isAssignableFrom(actual.entityClass)) call(change, actual.wrap(change.transientEntity) as T)
        }
        private fun old(change: TransientEntityChange) = XdModel.getOrThrow(change.transientEntity.type).wrap(change.snapshotEntity) as T

        override fun beforeConstraints(changes: List<TransientEntityChange>) = each(changes) { change, xd ->
            when (change.changeType) {
                EntityChangeType.ADD -> listener.addedSyncBeforeConstraints(xd)
                EntityChangeType.UPDATE -> listener.updatedSyncBeforeConstraints(old(change), xd)
                EntityChangeType.REMOVE -> listener.removedSyncBeforeConstraints(old(change))
            }
        }

        override fun sync(changes: List<TransientEntityChange>) = each(changes) { change, xd ->
            when (change.changeType) {
                EntityChangeType.ADD -> listener.addedSync(xd)
                EntityChangeType.UPDATE -> listener.updatedSync(old(change), xd)
                EntityChangeType.REMOVE -> listener.removedSync(old(change))
            }
        }
    })
}
