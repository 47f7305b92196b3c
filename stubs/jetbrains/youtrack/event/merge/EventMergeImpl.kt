// Host stand-in: a merge made of a list of events (all of one container and one author).
package jetbrains.youtrack.event.merge

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventMerge

class EventMergeImpl(override val events: List<Event>) : EventMerge {
    init {
        require(events.isNotEmpty()) { "A merge needs events" }
    }

    override val container: Entity get() = events.first().container
    override val author: Entity get() = events.first().author.entity
    override val id: String get() = "${events.first().entity?.toIdString()}..${events.last().entity?.toIdString()}"
    override val firstTimestamp: Long get() = events.first().timestamp
    override val lastTimestamp: Long get() = events.last().timestamp
}
