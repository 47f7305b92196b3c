/*
 * Serves as a base for article event factories whose newEvent always returns null, so no
 * persistent event entity is created for any change the given change handler reports. Subclasses
 * supply whatever else AbstractPersistentEventFactory needs and hand the handler through to it.
 */
package jetbrains.youtrack.article.event

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.charisma.event.InMemoryTransactionEventsData
import jetbrains.youtrack.api.events.EventMarker
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.AbstractChangeHandler
import jetbrains.youtrack.event.persistent.AbstractPersistentEventFactory
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import kotlinx.dnq.XdEntity

abstract class FakeArticleEventFactory<E : XdAbstractEvent, V : XdEntity>(
    changeHandler: AbstractChangeHandler<*, *, V>
) : AbstractPersistentEventFactory<E, V>(changeHandler) {
    override fun newEvent(
        target: V, author: XdUser?, originalAuthor: XdUser?, type: InMemoryEventType, timestamp: Long,
        memberName: String?, marker: EventMarker?, eventOriginId: String?, data: InMemoryTransactionEventsData?
    ): E? {
        return null
    }
}
