/*
 * Defines another concrete article event type in the transient store, created like the imported
 * event type but without the ApiClass annotation.
 */
package jetbrains.youtrack.article.event

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import kotlinx.dnq.XdNaturalEntityType

class XdArticleRealEvent(entity: Entity) : XdArticleEvent(entity) {
    companion object : XdNaturalEntityType<XdArticleRealEvent>(TransientStoreContainer) {
        fun new(
            target: Entity,
            author: XdUser,
            type: InMemoryEventType,
            timestamp: Long,
            memberName: String?,
            eventOriginId: String?
        ): XdArticleRealEvent {
            // The trailing lambda creates the empty entity of this type, which XdAbstractEvent.new
            // receives together with the target, author, type, timestamp, member name and origin
            // id.
            return XdAbstractEvent.new<XdArticleRealEvent>(target, author, type, timestamp, memberName, eventOriginId) { new() }
        }
    }
}
