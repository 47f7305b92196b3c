// Host stand-in: the proxy events that decide what of an event the logged-in user may see.
package jetbrains.youtrack.event.security

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.security.security
import kotlinx.dnq.toXd

/** Visible where the event's target is readable. */
open class TargetProxyEvent(event: Event, category: EventCategory) : ProxyEventAdapter(event, category) {
    override fun isVisible(): Boolean = security.isAccessible(target.toXd())
}

open class DefaultProxyEvent(event: Event, category: EventCategory) : TargetProxyEvent(event, category)

open class ProjectProxyEvent(event: Event, category: EventCategory) : TargetProxyEvent(event, category)

/** A change of links: only the readable linked entities show, and a change with none left is hidden. */
open class AssociationProxyEvent(event: Event, category: EventCategory) : ProxyEventAdapter(event, category) {
    open fun filterVisibleLinks(entities: Iterable<Entity>): Iterable<Entity> = entities.filter { security.isAccessible(it.toXd()) }

    override fun getAddedLinks(): Iterable<Entity> = filterVisibleLinks(super.getAddedLinks())
    override fun getRemovedLinks(): Iterable<Entity> = filterVisibleLinks(super.getRemovedLinks())
    override fun isVisible(): Boolean = getAddedLinks().any() || getRemovedLinks().any()
}

open class TagsProxyEvent(event: Event, category: EventCategory) : AssociationProxyEvent(event, category) {
    override fun isVisible(): Boolean = security.isAccessible(target.toXd()) && super.isVisible()
}
