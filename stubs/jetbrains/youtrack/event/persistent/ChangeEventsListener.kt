// Host stand-in: at flush, hands each changed entity's change record to the change handler bean of its type,
// with one timestamp for the whole flush and the thread's marker (the import's); an entity deleted for good
// takes its events along and leaves the links of other events.
package jetbrains.youtrack.event.persistent

import jetbrains.charisma.event.InMemoryTransactionEventsData
import jetbrains.exodus.database.EntityChangeType
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.database.TransientStoreListener
import jetbrains.youtrack.api.events.EventMarker
import kotlinx.dnq.XdModel

class ChangeEventsListener(handlers: Collection<AbstractChangeHandler<*, *, *>>) : TransientStoreListener {
    private val byType = handlers.associateBy { it.getTargetEntityType() }
    private val flushData = ThreadLocal<InMemoryTransactionEventsData?>()

    /** Runs in every round before the constraints; each changed entity comes once per flush. */
    override fun beforeConstraints(changes: List<TransientEntityChange>) {
        val data = flushData.get() ?: InMemoryTransactionEventsData(System.currentTimeMillis()).also { flushData.set(it) }
        try {
            changes.forEach { byType[it.transientEntity.type]?.handle(it, data, marker.get(), null) }
            changes.filter { it.changeType == EntityChangeType.REMOVE }.forEach { dropFromEvents(it.transientEntity) }
        } catch (e: Throwable) {
            flushData.remove()
            throw e
        }
    }

    private fun dropFromEvents(removed: TransientEntity) {
        val session = removed.store.threadSessionOrThrow
        XdModel.types().filter { !it.isAbstract && XdAbstractEvent::class.java.isAssignableFrom(it.entityClass) }.forEach { type ->
            session.txn.findLinks(type.entityType, removed, "target").map { session.wrap(it) }.forEach { it.delete() }
            listOf("addedLinks", "removedLinks").forEach { link ->
                session.txn.findLinks(type.entityType, removed, link).map { session.wrap(it) }.forEach { it.deleteLink(link, removed) }
            }
        }
    }

    override fun sync(changes: List<TransientEntityChange>) = flushData.remove()

    companion object {
        /** Marks the changes the thread flushes; the host's import marks them as imported. */
        val marker = ThreadLocal<EventMarker?>()
    }
}
