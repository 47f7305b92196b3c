// Host stand-in: an entity as it was before or after an event of its history: its stored changes since then undone.
package jetbrains.youtrack.event.rollback

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.TransientEntityImpl
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.event.persistent.storedEventTypes
import jetbrains.youtrack.event.persistent.storedEvents
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdModel

fun <T : XdEntity, R> T.applyInStateAfter(eventEntity: Entity, timestamp: Long, block: (T) -> R): R? = block(inState(timestamp, false))

fun <T : XdEntity, R> T.applyInStateBefore(eventEntity: Entity, timestamp: Long, block: (T) -> R): R? = block(inState(timestamp, true))

fun revertToStateAfter(entity: XdEntity, eventEntity: Entity?): XdEntity? = eventEntity?.let { entity.inState(it.timestamp, false) } ?: entity

fun revertToStateBefore(entity: XdEntity, eventEntity: Entity?): XdEntity? = eventEntity?.let { entity.inState(it.timestamp, true) } ?: entity

private val Entity.timestamp get() = getProperty("timestamp") as Long

/** The entity with its stored property and link changes from [timestamp] on undone (the ones at it too, [atIncluded]); for reading. */
@Suppress("UNCHECKED_CAST")
private fun <T : XdEntity> T.inState(timestamp: Long, atIncluded: Boolean): T {
    val current = entity as TransientEntity
    val properties = HashMap<String, Any?>()
    val links = HashMap<String, List<EntityId>>()
    storedEventTypes().flatMap { storedEvents(it, current) }
        .filter { it.target == current && it.memberName != null && (it.timestamp > timestamp || atIncluded && it.timestamp == timestamp) }
        .sortedByDescending { it.timestamp }
        .forEach { e ->
            val name = e.memberName!!
            if (e.type == XdEventType.MODIFY_PROPERTY) properties[name] = e.oldPropertyValue
            else links[name] = (links[name] ?: current.linkIds(name)) - e.addedLinks.map { it.id }.toSet() + e.removedLinks.map { it.id }
        }
    return XdModel.getOrThrow(current.type).wrap(PastEntity(current, properties, links)) as T
}

/** The entity with some properties (or texts) and links as they were. */
private class PastEntity(current: TransientEntity, private val properties: Map<String, Any?>, private val links: Map<String, List<EntityId>>) :
    TransientEntityImpl(current.id, current.store) {
    override val snapshot: TransientEntity get() = this
    override fun getProperty(propertyName: String) = if (propertyName in properties) properties[propertyName] as Comparable<*>? else super.getProperty(propertyName)
    override fun getBlobString(blobName: String) = if (blobName in properties) properties[blobName] as String? else super.getBlobString(blobName)
    override fun linkIds(name: String) = links[name] ?: super.linkIds(name)
}
