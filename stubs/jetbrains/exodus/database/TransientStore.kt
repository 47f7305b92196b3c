// Stand-in for the Xodus-DNQ transient store (not served by any registry): a session per thread over a
// Xodus PersistentEntityStore transaction that records every change (old property values, added and
// removed links, created and removed entities) until flush, where beforeFlush, listeners and
// constraints run before the Xodus transaction is flushed.
package jetbrains.exodus.database

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.entitystore.PersistentEntityStoreImpl
import jetbrains.exodus.entitystore.PersistentEntityStores
import jetbrains.exodus.entitystore.StoreTransaction
import java.io.File

/** What happened to one entity in the session: its old values and changed links. */
class EntityChangeRecord(val entity: TransientEntity) {
    var created = false
    var removed = false
    val oldProperties = LinkedHashMap<String, Any?>()
    val oldBlobs = LinkedHashMap<String, String?>()
    val addedLinks = LinkedHashMap<String, MutableSet<EntityId>>()
    val removedLinks = LinkedHashMap<String, MutableSet<EntityId>>()

    fun changedProperties(): Set<String> = oldProperties.keys.filter { entity.getProperty(it) != oldProperties[it] }.toSet() +
            oldBlobs.keys.filter { entity.getBlobString(it) != oldBlobs[it] }
    fun changedLinks(): Set<String> = (addedLinks.filterValues { it.isNotEmpty() }.keys + removedLinks.filterValues { it.isNotEmpty() }.keys)
    fun hasChanges(name: String) = name in changedProperties() || name in changedLinks()
    fun hasChanges() = created || removed || changedProperties().isNotEmpty() || changedLinks().isNotEmpty()
}

enum class EntityChangeType { ADD, UPDATE, REMOVE }

class TransientEntityChange(val transientEntity: TransientEntity, val changeType: EntityChangeType,
                            val record: EntityChangeRecord) {
    val changedProperties: Set<String> get() = record.changedProperties()
    val changedLinks: Set<String> get() = record.changedLinks()
    val snapshotEntity: TransientEntity get() = transientEntity.snapshot
}

/** Listeners called at flush, the ones before the constraint check and the ones after it. */
interface TransientStoreListener {
    fun beforeConstraints(changes: List<TransientEntityChange>) {}
    fun sync(changes: List<TransientEntityChange>) {}
    fun afterFlush(changes: List<TransientEntityChange>) {}
}

class TransientEntityStore(val persistentStore: PersistentEntityStoreImpl) : AutoCloseable {
    private val threadSession = ThreadLocal<TransientStoreSession?>()
    /** Writing sessions take turns (jobs and requests run on other threads), so that no flush meets a concurrent change. */
    internal val writeLock = java.util.concurrent.Semaphore(1)
    val listeners = mutableListOf<TransientStoreListener>()
    /** Runs at flush for each changed entity before listeners: the model's beforeFlush and constraints. */
    var flushHandler: FlushHandler? = null

    val threadSession_: TransientStoreSession? get() = threadSession.get()?.takeIf { !it.txn.isFinished }
    val threadSessionOrThrow: TransientStoreSession
        get() = threadSession_ ?: throw IllegalStateException("There is no transaction in this thread")

    fun beginSession(readonly: Boolean = false): TransientStoreSession {
        if (!readonly) writeLock.acquire()
        val txn = if (readonly) persistentStore.beginReadonlyTransaction() else persistentStore.beginTransaction()
        return TransientStoreSession(this, txn, !readonly).also { threadSession.set(it) }
    }

    fun <T> transactional(readonly: Boolean = false, block: (TransientStoreSession) -> T): T {
        threadSession_?.let { return block(it) }
        val session = beginSession(readonly)
        try {
            val result = block(session)
            session.commit()
            return result
        } catch (e: Throwable) {
            session.abort()
            throw e
        } finally {
            threadSession.set(null)
        }
    }

    fun resumeSession(session: TransientStoreSession?) = threadSession.set(session)

    override fun close() = persistentStore.close()

    companion object {
        fun open(dir: File) = TransientEntityStore(PersistentEntityStores.newInstance(dir))
    }
}

interface FlushHandler {
    fun beforeFlush(session: TransientStoreSession, entity: TransientEntity)
    fun checkConstraints(session: TransientStoreSession, changes: List<TransientEntityChange>)
    fun processDelete(session: TransientStoreSession, entity: TransientEntity)
}

class TransientStoreSession(val store: TransientEntityStore, val txn: StoreTransaction, private var holdsLock: Boolean = false) {
    val changes = LinkedHashMap<EntityId, EntityChangeRecord>()
    private val entities = HashMap<EntityId, TransientEntityImpl>()
    /** Changes of the last flush, kept for readers that run after it (the event pipeline). */
    var lastFlushChanges: List<TransientEntityChange> = emptyList()
    private var flushing = false

    fun record(entity: TransientEntity) = changes.getOrPut(entity.id) { EntityChangeRecord(entity) }

    fun wrap(entity: Entity): TransientEntityImpl = entity as? TransientEntityImpl
        ?: entities.getOrPut(entity.id) { TransientEntityImpl(entity.id, store) }

    fun getEntity(id: EntityId): TransientEntityImpl = wrap(txn.getEntity(id))

    fun newEntity(type: String): TransientEntityImpl {
        val e = wrap(txn.newEntity(type))
        record(e).created = true
        return e
    }

    fun getAll(type: String): Sequence<TransientEntityImpl> =
        txn.getAll(type).asSequence().map { wrap(it) }.filter { !isRemoved(it) }

    fun isNew(entity: Entity) = changes[entity.id]?.created == true
    fun isRemoved(entity: Entity) = changes[entity.id]?.removed == true

    /** Marks the entity removed; its links are cut by the delete policies and it is deleted at flush. */
    fun remove(entity: TransientEntity) {
        val record = record(entity)
        if (record.removed) return
        record.removed = true
        store.flushHandler?.processDelete(this, entity)
    }

    fun flush() {
        if (flushing) return
        flushing = true
        try {
            val handler = store.flushHandler
            val done = HashSet<EntityId>()
            var changed: List<TransientEntityChange>
            // beforeFlush and the listeners before constraints may change more entities: each changed
            // entity has its turn once
            while (true) {
                val pending = changes.values.filter { it.entity.id !in done && it.hasChanges() }
                if (pending.isEmpty()) break
                pending.forEach { done.add(it.entity.id); if (!it.removed) handler?.beforeFlush(this, it.entity) }
                val ids = pending.map { it.entity.id }.toSet()
                changed = currentChanges().filter { it.transientEntity.id in ids }
                store.listeners.forEach { it.beforeConstraints(changed) }
            }
            changed = currentChanges()
            store.listeners.forEach { it.sync(changed) }
            changed = currentChanges()
            handler?.checkConstraints(this, changed)
            changed.filter { it.changeType == EntityChangeType.REMOVE }.forEach { c ->
                val e = txn.getEntity(c.transientEntity.id)
                e.linkNames.forEach { e.deleteLinks(it) }
                e.delete()
            }
            if (!txn.flush()) throw IllegalStateException("The store refused the flush")
            lastFlushChanges = changed
            changes.clear()
            entities.clear()
            store.listeners.forEach { it.afterFlush(changed) }
        } finally {
            flushing = false
        }
    }

    fun currentChanges(): List<TransientEntityChange> = changes.values.filter { it.hasChanges() && !(it.created && it.removed) }.map {
        TransientEntityChange(it.entity, when {
            it.removed -> EntityChangeType.REMOVE
            it.created -> EntityChangeType.ADD
            else -> EntityChangeType.UPDATE
        }, it)
    }

    fun commit() {
        flush()
        txn.commit()
        release()
    }

    fun abort() {
        changes.clear()
        entities.clear()
        if (!txn.isFinished) txn.abort()
        release()
    }

    private fun release() {
        if (holdsLock) store.writeLock.release().also { holdsLock = false }
    }
}
