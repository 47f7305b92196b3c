/*
 * Defines a concrete article event type kept in the transient store, exposed through the ApiClass
 * annotation with extension property search turned off, and created only through its companion's
 * new function.
 */
package jetbrains.youtrack.article.event

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import kotlinx.dnq.XdNaturalEntityType

@ApiClass(disableExtensionPropertiesSearch = true)
class XdArticleImportedEvent(entity: Entity) : XdArticleEvent(entity) {
    companion object : XdNaturalEntityType<XdArticleImportedEvent>(TransientStoreContainer) {
        fun new(
            target: Entity,
            author: XdUser,
            type: InMemoryEventType,
            timestamp: Long,
            memberName: String?,
            eventOriginId: String?
        ): XdArticleImportedEvent {
            // Creation is delegated to XdAbstractEvent.new, which receives every argument as given
            // plus the lambda that builds a bare entity of this type.
            return XdAbstractEvent.new<XdArticleImportedEvent>(target, author, type, timestamp, memberName, eventOriginId) { new() }
        }
    }
}
