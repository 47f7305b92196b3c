// Host stand-in: a merge of events (one container, one author, in a row) and the base of events made up for a preview.
package jetbrains.youtrack.api.events

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.user.XdUser

interface EventMerge {
    val id: String
    val container: Entity
    val author: Entity
    val events: List<Event>
    val firstTimestamp: Long
    val lastTimestamp: Long
}

/** An event not stored anywhere, of [containerEntity]'s history. */
abstract class AbstractDummyEvent(private val containerEntity: Entity) : Event {
    open fun getActivityId(): String = "${containerEntity.toIdString()}.${getTimestamp()}"
    override fun getTarget(): Entity = containerEntity
    override fun getType(): XdEventType = XdEventType.MODIFY_PROPERTY
    override fun getMemberName(): String? = null
    override fun getOldPropertyValue(): Any? = null
    override fun getNewPropertyValue(): Any? = null
    override fun getAddedLinks(): Iterable<Entity> = emptyList()
    override fun getRemovedLinks(): Iterable<Entity> = emptyList()
    override fun getAuthor(): XdUser? = null
    override fun getTimestamp(): Long = System.currentTimeMillis()
    override fun getContainer(): Entity = containerEntity
    override fun getEntity(): Entity? = null
    override fun getCategory(): EventCategory? = null
}
