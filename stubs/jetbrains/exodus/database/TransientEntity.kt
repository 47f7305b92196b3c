// Stand-in for the Xodus-DNQ transient entity (not served by any registry): an entity of the thread's
// session, read and written through the session's Xodus transaction, every write recorded in the
// session's change records; `snapshot` reads the values as they were before the session changed them.
package jetbrains.exodus.database

import jetbrains.exodus.ByteIterable
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.entitystore.EntityIterable
import jetbrains.exodus.entitystore.EntityIterator
import jetbrains.exodus.entitystore.EntityStore
import java.io.File
import java.io.InputStream

interface TransientEntity : Entity {
    val store: TransientEntityStore
    val isNew: Boolean
    val isRemoved: Boolean
    val snapshot: TransientEntity
    fun linkIds(name: String): List<EntityId>
    fun linkedEntities(name: String): List<TransientEntity>
}

open class TransientEntityImpl(private val entityId: EntityId, override val store: TransientEntityStore) : TransientEntity {
    protected val session: TransientStoreSession get() = store.threadSessionOrThrow
    protected val persistent: Entity get() = session.txn.getEntity(entityId)

    override fun getStore(): EntityStore = store.persistentStore
    override fun getId(): EntityId = entityId
    override fun toIdString(): String = entityId.toString()
    override fun getType(): String = persistent.type
    override val isNew get() = session.isNew(this)
    override val isRemoved get() = session.isRemoved(this)
    override val snapshot: TransientEntity get() = SnapshotEntity(this)

    override fun delete(): Boolean {
        session.remove(this)
        return true
    }

    override fun getRawProperty(propertyName: String): ByteIterable? = persistent.getRawProperty(propertyName)
    override fun getProperty(propertyName: String): Comparable<*>? = persistent.getProperty(propertyName)
    override fun setProperty(propertyName: String, value: Comparable<*>): Boolean {
        rememberProperty(propertyName)
        return persistent.setProperty(propertyName, value)
    }
    override fun deleteProperty(propertyName: String): Boolean {
        rememberProperty(propertyName)
        return persistent.deleteProperty(propertyName)
    }
    private fun rememberProperty(name: String) {
        val record = session.record(this)
        if (name !in record.oldProperties) record.oldProperties[name] = persistent.getProperty(name)
    }
    override fun getPropertyNames(): List<String> = persistent.propertyNames

    override fun getBlob(blobName: String): InputStream? = persistent.getBlob(blobName)
    override fun getBlobSize(blobName: String): Long = persistent.getBlobSize(blobName)
    override fun getBlobString(blobName: String): String? = persistent.getBlobString(blobName)
    override fun setBlob(blobName: String, blob: InputStream) {
        rememberBlob(blobName)
        persistent.setBlob(blobName, blob)
    }
    override fun setBlob(blobName: String, file: File) {
        rememberBlob(blobName)
        persistent.setBlob(blobName, file)
    }
    override fun setBlobString(blobName: String, blobString: String): Boolean {
        rememberBlob(blobName)
        return persistent.setBlobString(blobName, blobString)
    }
    override fun deleteBlob(blobName: String): Boolean {
        rememberBlob(blobName)
        return persistent.deleteBlob(blobName)
    }
    private fun rememberBlob(name: String) {
        val record = session.record(this)
        if (name !in record.oldBlobs) record.oldBlobs[name] = runCatching { persistent.getBlobString(name) }.getOrNull()
    }
    override fun getBlobNames(): List<String> = persistent.blobNames

    override fun linkIds(name: String): List<EntityId> = persistent.getLinks(name).map { it.id }
    override fun linkedEntities(name: String): List<TransientEntity> =
        linkIds(name).map { session.getEntity(it) }.filter { !it.isRemoved }

    override fun addLink(linkName: String, target: Entity): Boolean {
        val added = persistent.addLink(linkName, session.txn.getEntity(target.id))
        if (added) linkChanged(linkName, target.id, true)
        return added
    }
    override fun getLink(linkName: String): Entity? = linkedEntities(linkName).firstOrNull()
    override fun setLink(linkName: String, target: Entity?): Boolean {
        val old = linkIds(linkName)
        if (target == null) {
            deleteLinks(linkName)
            return old.isNotEmpty()
        }
        if (old == listOf(target.id)) return false
        old.forEach { linkChanged(linkName, it, false) }
        persistent.setLink(linkName, session.txn.getEntity(target.id))
        linkChanged(linkName, target.id, true)
        return true
    }
    override fun getLinks(linkName: String): EntityIterable = inSession(persistent.getLinks(linkName))
    override fun getLinks(linkNames: Collection<String>): EntityIterable = inSession(persistent.getLinks(linkNames))

    /** The iterable whose iterator gives this session's entities, as a transient entity's links are; its other members are the store's. */
    private fun inSession(links: EntityIterable): EntityIterable = proxy(links) { method, value ->
        if (method == "iterator") proxy(value as EntityIterator) { m, v -> if (m == "next") session.wrap(v as Entity) else v } else value
    }

    private inline fun <reified T : Any> proxy(target: T, crossinline map: (String, Any?) -> Any?): T =
        java.lang.reflect.Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            map(method.name, method.invoke(target, *args.orEmpty()))
        } as T

    override fun deleteLink(linkName: String, target: Entity): Boolean {
        val deleted = persistent.deleteLink(linkName, session.txn.getEntity(target.id))
        if (deleted) linkChanged(linkName, target.id, false)
        return deleted
    }
    override fun deleteLinks(linkName: String) {
        linkIds(linkName).forEach { linkChanged(linkName, it, false) }
        persistent.deleteLinks(linkName)
    }
    override fun getLinkNames(): List<String> = persistent.linkNames

    private fun linkChanged(name: String, target: EntityId, added: Boolean) {
        val record = session.record(this)
        val (to, from) = if (added) record.addedLinks to record.removedLinks else record.removedLinks to record.addedLinks
        if (from[name]?.remove(target) != true) to.getOrPut(name) { LinkedHashSet() }.add(target)
    }

    override fun compareTo(other: Entity): Int = entityId.compareTo(other.id)
    override fun equals(other: Any?) = other is Entity && other.id == entityId
    override fun hashCode() = entityId.hashCode()
    override fun toString() = entityId.toString()
}

/** The entity as it was before this session's changes: old properties and the links before adds and removes. */
class SnapshotEntity(private val current: TransientEntityImpl) : TransientEntityImpl(current.id, current.store) {
    private val record get() = session.changes[id]

    override val snapshot: TransientEntity get() = this
    override fun getProperty(propertyName: String): Comparable<*>? {
        val old = record?.oldProperties
        return if (old != null && propertyName in old) old[propertyName] as Comparable<*>? else current.getProperty(propertyName)
    }
    override fun getBlobString(blobName: String): String? =
        if (record?.oldBlobs?.containsKey(blobName) == true) record!!.oldBlobs[blobName] else current.getBlobString(blobName)
    override fun linkIds(name: String): List<EntityId> {
        val added = record?.addedLinks?.get(name).orEmpty()
        val removed = record?.removedLinks?.get(name).orEmpty()
        return current.linkIds(name).filter { it !in added } + removed
    }
    override fun linkedEntities(name: String): List<TransientEntity> = linkIds(name).map { session.getEntity(it) }
    /**
     * In this stub only these six writes are refused. setBlob, deleteBlob, deleteLinks and delete
     * are not overridden, so on a snapshot they reach the same stored entity as the current one,
     * through its entity id, and change it. Xodus-DNQ's read-only snapshot entity rejects those
     * writes as well.
     */
    override fun setProperty(propertyName: String, value: Comparable<*>) = readOnly()
    override fun deleteProperty(propertyName: String) = readOnly()
    override fun setBlobString(blobName: String, blobString: String) = readOnly()
    override fun addLink(linkName: String, target: Entity) = readOnly()
    override fun setLink(linkName: String, target: Entity?) = readOnly()
    override fun deleteLink(linkName: String, target: Entity) = readOnly()
    private fun readOnly(): Nothing = throw UnsupportedOperationException("An old snapshot of an entity is read-only")
}
