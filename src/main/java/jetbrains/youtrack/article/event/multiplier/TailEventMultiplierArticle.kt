/*
 * Produces the in-memory events that rebuild an article's initial state at the tail of its event
 * history, as a lazily consumed sequence. The description value from the properties snapshot is
 * emitted first, as a property modification from null. A non-property event for the creation
 * itself always follows.
 */
package jetbrains.youtrack.article.event.multiplier

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.rollback.NonPropertyEvent
import jetbrains.youtrack.event.rollback.TailEventMultiplier
import jetbrains.youtrack.event.rollback.snapshot.EntityLinkHistorySnapshot
import jetbrains.youtrack.event.rollback.snapshot.EntityPropertiesHistorySnapshot
import jetbrains.youtrack.event.rollback.toPropertyInMemoryEvent
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.entityType
import org.springframework.stereotype.Component

@Component
class TailEventMultiplierArticle : TailEventMultiplier {
    /**
     * Resolved lazily on first access, so XdArticle's entity type is looked up only when this
     * multiplier is first consulted.
     */
    override val targetEntityType: String by lazy { XdArticle.entityType }

    override fun toReversedMultipliedEvents(xdEvent: XdAbstractEvent,
                                            propertiesSnapshot: EntityPropertiesHistorySnapshot,
                                            optionalLinkSnapshot: EntityLinkHistorySnapshot?,
                                            target: Entity): Sequence<Event> = sequence {
        val propName = XdArticle::description.getDBName(XdArticle::class.entityType)
        // A missing description yields no property event; in that case only the non-property event
        // comes out.
        propertiesSnapshot.getProperty(propName).let {
            if (it != null) {
                yield(xdEvent.toPropertyInMemoryEvent(propName, null, it, XdEventType.MODIFY_PROPERTY, target))
            }
        }

        // The add event itself is produced by AddArticleEventMultiplier, so only a non-property event is yielded here.
        yield(NonPropertyEvent(xdEvent))
    }
}
