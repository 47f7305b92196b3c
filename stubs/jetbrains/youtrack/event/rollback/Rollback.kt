// Host stand-in: turning stored events back into in-memory events, as the notifications replay a history:
// multipliers split one stored event into several, and a property's history is read backwards.
package jetbrains.youtrack.event.rollback

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.event.persistent.StoredEvent
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.storedEventTypes
import jetbrains.youtrack.event.persistent.storedEvents
import jetbrains.youtrack.event.rollback.snapshot.EntityLinkHistorySnapshot
import jetbrains.youtrack.event.rollback.snapshot.EntityPropertiesHistorySnapshot
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.XdEntity

/** Splits one stored event into the in-memory events it stands for. */
interface EventMultiplier {
    fun match(xdEvent: XdAbstractEvent, memberName: String?): Boolean
    fun multiply(xdEvent: XdAbstractEvent, reverse: Boolean): List<Event>
}

/** Replays the oldest event of an entity (its addition) with the values the entity was created with. */
interface TailEventMultiplier {
    val targetEntityType: String
    fun toReversedMultipliedEvents(
        xdEvent: XdAbstractEvent, propertiesSnapshot: EntityPropertiesHistorySnapshot,
        optionalLinkSnapshot: EntityLinkHistorySnapshot?, target: Entity
    ): Sequence<Event>
}

/** The tail multiplier of a comment: its text at creation, then the addition. */
abstract class TailEventMultiplierAbstractComment : TailEventMultiplier {
    abstract val propName: String

    override fun toReversedMultipliedEvents(
        xdEvent: XdAbstractEvent, propertiesSnapshot: EntityPropertiesHistorySnapshot,
        optionalLinkSnapshot: EntityLinkHistorySnapshot?, target: Entity
    ): Sequence<Event> = sequence {
        propertiesSnapshot.getProperty(propName)?.let { yield(xdEvent.toPropertyInMemoryEvent(propName, null, it, XdEventType.MODIFY_PROPERTY, target)) }
        yield(NonPropertyEvent(xdEvent))
    }
}

/** A stored event without its property values. */
class NonPropertyEvent(xdEvent: XdAbstractEvent) : Event by StoredEvent(xdEvent) {
    override fun getOldPropertyValue(): Any? = null
    override fun getNewPropertyValue(): Any? = null
}

/** A property change made in memory, carrying the stored event's author, time, container and row. */
class InMemoryPropertyEvent(
    private val xdEvent: XdAbstractEvent, private val member: String, private val old: Any?, private val new: Any?,
    private val type: XdEventType, private val target: Entity
) : Event by StoredEvent(xdEvent) {
    override fun getTarget() = target
    override fun getType() = type
    override fun getMemberName() = member
    override fun getOldPropertyValue() = old
    override fun getNewPropertyValue() = new
    override fun getAddedLinks(): Iterable<Entity> = emptyList()
    override fun getRemovedLinks(): Iterable<Entity> = emptyList()
}

fun XdAbstractEvent.toPropertyInMemoryEvent(propName: String, old: Any?, new: Any?, type: XdEventType, target: Entity): Event =
    InMemoryPropertyEvent(this, propName, old, new, type, target)

object eventRollbackService {
    /**
     * The in-memory events of a stored event in [container]'s history: the event itself, or, with [multiply], what
     * the first matching multiplier bean makes of it; only those of [memberName] where it is given.
     */
    fun createEvents(xdEvent: XdAbstractEvent, container: XdEntity, multiply: Boolean, memberName: String?, reverse: Boolean): List<Event> {
        require(xdEvent.getContainer() == container) { "The event is not in the history of $container" }
        val multiplier = if (multiply) ServiceLocator.getBeans(EventMultiplier::class.java).firstOrNull { it.match(xdEvent, xdEvent.memberName) } else null
        val events = multiplier?.multiply(xdEvent, reverse) ?: listOf(StoredEvent(xdEvent))
        return events.filter { memberName == null || it.memberName == memberName }
    }

    /** The stored events of [container], each as the first of [multipliers] that matches it splits it, else as it is. */
    fun createEvents(container: XdEntity, xdEvents: Sequence<XdAbstractEvent>, multipliers: List<EventMultiplier>): Sequence<Event> =
        xdEvents.filter { it.getContainer() == container }.flatMap { x -> multipliers.firstOrNull { it.match(x, x.memberName) }?.multiply(x, false) ?: listOf(StoredEvent(x)) }
}

/**
 * The changes of one property of [startEvent]'s target since that event, newest first, ending with the value the
 * target had at [startEvent] (a change from null, carrying the start event's row) where it had one.
 */
fun reconstructInMemoryPropertyReversedEvents(container: XdEntity, startEvent: XdAbstractEvent, propName: String): List<Event> {
    val target = startEvent.target
    val changes = storedEventTypes().flatMap { storedEvents(it, container.entity) }
        .filter { it.target == target && it.memberName == propName && it.type == XdEventType.MODIFY_PROPERTY && it.timestamp >= startEvent.timestamp }
        .sortedByDescending { it.timestamp }
    val atStart = if (changes.isEmpty()) target.getProperty(propName) ?: target.getBlobString(propName) else changes.last().oldPropertyValue
    return changes + listOfNotNull(atStart?.let { startEvent.toPropertyInMemoryEvent(propName, null, it, XdEventType.MODIFY_PROPERTY, target) })
}
