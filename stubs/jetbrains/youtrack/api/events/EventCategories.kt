// Host stand-in: categories of activity (which events they take, how they show them), the selection of a
// history, and the sources of events that are not stored.
@file:JvmName("EventSources")

package jetbrains.youtrack.api.events

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.NodeBase
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdPredicateNode
import kotlinx.dnq.toXd

interface EventCategory {
    fun match(e: Event): Boolean
    fun getTargetType(): String
    /** The target as the REST API shows it. */
    fun wrapTarget(target: Entity): Any
    /** The event as the caller may see it. */
    fun createProxyEvent(e: Event): Event
    fun createActivity(e: Event): Any
    fun createTrimmedActivity(e: Event): Any? = null
    fun getField(e: Event): IField? = null
    fun isGroupHead(): Boolean = false
}

abstract class AbstractEventCategory : EventCategory

/** The category's id in the REST API (as the `categories` parameter names it): its class name. */
val EventCategory.id: String get() = javaClass.simpleName

/** Which events of a history are asked for: of one container (or one entity in it), by one author, in a time interval. */
class EventSelector(
    val container: Entity?,
    val child: Entity? = null,
    val author: Entity? = null,
    val start: Long? = null,
    val end: Long? = null,
    val imported: Boolean = false
) {
    fun isInTimeInterval(timestamp: Long) = (start == null || timestamp >= start) && (end == null || timestamp <= end)

    /** The interval as a search node on a time property; null where the interval is open on both ends. */
    fun createTimeIntervalNode(property: String): NodeBase? =
        if (start == null && end == null) null else XdPredicateNode("$property in interval") { e -> (e.getProperty(property) as Long?)?.let(::isInTimeInterval) == true }
}

/** Events that no change handler stored, made from the entities themselves. */
interface EventSource {
    val ordinal: Int
    val type: String
    val sourceId: String
    fun events(selector: EventSelector, reverse: Boolean): Sequence<Event>
}

fun projectOf(container: Entity?): XdProject? = (container?.toXd<XdEntity>() as? XdProjectDocument)?.projectSafe
