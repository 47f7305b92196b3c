// Host stand-in: event sources. An add source makes the addition events of entities from the entities
// themselves; a modify source serves the stored events of one event type.
package jetbrains.youtrack.event.source

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.EventSelector
import jetbrains.youtrack.api.events.EventSource
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.storedEvents
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.toXd

abstract class AddEventSource<C : XdEntity, T : XdEntity> : EventSource {
    abstract val containerType: XdEntityType<C>
    abstract val targetType: XdEntityType<T>
    abstract var sourceCategory: EventCategory

    abstract fun queryTargets(container: C?, target: T?, selector: EventSelector, reverse: Boolean): Sequence<T>
    abstract fun toAddEvent(container: C?, target: T, timestamp: Long?): Event

    /** Whether this source makes the addition event of the entity (a stored one is then left out). */
    open fun matchesTarget(target: Entity): Boolean = target.type == targetType.entityType

    override fun events(selector: EventSelector, reverse: Boolean): Sequence<Event> {
        // another type's history (an issue's) has none of this source's additions
        val container = selector.container?.let { if (it.type != containerType.entityType) return emptySequence() else it.toXd<C>() }
        val target = (selector.child ?: selector.container)?.takeIf { matchesTarget(it) }?.toXd<T>()
        if (selector.child != null && target == null) return emptySequence()
        return queryTargets(container, target, selector, reverse).map { toAddEvent(container, it, null) }
    }
}

/** The addition of [target] to [container], made from the entity, not stored. */
class AddEvent(
    container: XdEntity, target: XdEntity, private val timestamp: Long, private val author: XdUser,
    private val category: EventCategory, val eventType: XdEntityType<*>
) : Event {
    private val containerEntity = container.entity
    private val targetEntity = target.entity

    override fun getTarget(): Entity = targetEntity
    override fun getType() = XdEventType.ADD
    override fun getMemberName(): String? = null
    override fun getOldPropertyValue(): Any? = null
    override fun getNewPropertyValue(): Any? = null
    override fun getAddedLinks(): Iterable<Entity> = emptyList()
    override fun getRemovedLinks(): Iterable<Entity> = emptyList()
    override fun getAuthor() = author
    override fun getTimestamp() = timestamp
    override fun getContainer(): Entity = containerEntity
    override fun getEntity(): Entity? = null
    override fun getCategory() = category
}

/** The stored events of one event type in the selected container, where [matchImported] lets them in. */
abstract class ModifyEventSource<T : XdEntityType<out XdAbstractEvent>> : EventSource {
    /** The entity type of the containers whose history this source holds. */
    abstract val containerType: String

    abstract fun getXdEventType(): T

    open fun matchImported(selector: EventSelector): Boolean = true

    override fun events(selector: EventSelector, reverse: Boolean): Sequence<Event> {
        val container = selector.container?.takeIf { it.type == containerType } ?: return emptySequence()
        return if (matchImported(selector)) storedEvents(getXdEventType(), container) else emptySequence()
    }
}
