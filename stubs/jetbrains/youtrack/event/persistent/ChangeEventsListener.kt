// Host stand-in: at flush, hands each changed entity's change record to the change handler bean of its type,
// with one timestamp for the whole flush.
package jetbrains.youtrack.event.persistent

import jetbrains.charisma.event.InMemoryTransactionEventsData
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.database.TransientStoreListener

class ChangeEventsListener(handlers: Collection<AbstractChangeHandler<*, *, *>>) : TransientStoreListener {
    private val byType = handlers.associateBy { it.getTargetEntityType() }
    private val flushData = ThreadLocal<InMemoryTransactionEventsData?>()

    /** Runs in every round before the constraints; each changed entity comes once per flush. */
    override fun beforeConstraints(changes: List<TransientEntityChange>) {
        val data = flushData.get() ?: InMemoryTransactionEventsData(System.currentTimeMillis()).also { flushData.set(it) }
        try {
            changes.forEach { byType[it.transientEntity.type]?.handle(it, data, null, null) }
        } catch (e: Throwable) {
            flushData.remove()
            throw e
        }
    }

    override fun sync(changes: List<TransientEntityChange>) = flushData.remove()
}
