// Host stand-in: stored event rows read as events of a container's history, and the search-node helper
// of the event sources.
package jetbrains.youtrack.event.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.NodeBase
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdModel
import kotlinx.dnq.query.and
import kotlinx.dnq.store.container.StaticStoreContainer

/** Both nodes, either one, or null where there is neither. */
fun and(left: NodeBase?, right: NodeBase?): NodeBase? = if (left == null) right else if (right == null) left else left and right

/** The entity that gives the order of an imported history, linked by the import; null for a history as it happened. */
val XdEntity.eventSequenceType: Entity? get() = entity.getLink("__EVENT_SEQUENCE_TYPE")

class StoredEvent(val xdEvent: XdAbstractEvent) : Event {
    override fun getTarget(): Entity = xdEvent.target
    override fun getType() = xdEvent.type
    override fun getMemberName(): String? = xdEvent.memberName
    override fun getOldPropertyValue(): Any? = xdEvent.oldPropertyValue
    override fun getNewPropertyValue(): Any? = xdEvent.newPropertyValue
    override fun getAddedLinks(): Iterable<Entity> = xdEvent.addedLinks
    override fun getRemovedLinks(): Iterable<Entity> = xdEvent.removedLinks
    override fun getAuthor(): XdUser? = xdEvent.author
    override fun getTimestamp() = xdEvent.timestamp
    override fun getContainer(): Entity = xdEvent.getContainer().entity
    override fun getEntity(): Entity = xdEvent.entity
    override fun getCategory(): EventCategory? = null
}

/** Every concrete stored event type. */
@Suppress("UNCHECKED_CAST")
fun storedEventTypes(): List<XdEntityType<XdAbstractEvent>> =
    XdModel.types().filter { !it.isAbstract && XdAbstractEvent::class.java.isAssignableFrom(it.entityClass) } as List<XdEntityType<XdAbstractEvent>>

/** The stored events of one type whose container is [container], in the order they were written. */
fun storedEvents(type: XdEntityType<out XdAbstractEvent>, container: Entity): Sequence<Event> {
    val session = StaticStoreContainer.store.threadSessionOrThrow
    val link = XdAbstractEvent.linkToTarget(XdModel.getOrThrow(container.type))
    return session.txn.findLinks(type.entityType, container, link).asSequence()
        .map { StoredEvent(type.wrap(session.wrap(it))) }
}
