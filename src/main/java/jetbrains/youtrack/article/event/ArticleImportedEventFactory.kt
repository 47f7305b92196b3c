/*
 * Builds XdArticleImportedEvent rows for the persistent event pipeline of
 * AbstractPersistentEventFactory. Each event records the target entity, event type, timestamp,
 * member name and origin id.
 */
package jetbrains.youtrack.article.event

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.charisma.event.InMemoryTransactionEventsData
import jetbrains.youtrack.api.events.EventMarker
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.AbstractChangeHandler
import jetbrains.youtrack.event.persistent.AbstractPersistentEventFactory
import kotlinx.dnq.XdEntity

/**
 * Writes the events of imported changes, authored by the original author where one is known.
 */
class ArticleImportedEventFactory<V : XdEntity>(changeHandler: AbstractChangeHandler<*, *, V>) :
    AbstractPersistentEventFactory<XdArticleImportedEvent, V>(changeHandler) {
    /**
     * Prefers originalAuthor over author, the reverse of ArticleRealEventFactory. With both null
     * it returns null and no event is built. The marker and data arguments are not stored.
     */
    override fun newEvent(
        target: V, author: XdUser?, originalAuthor: XdUser?, type: InMemoryEventType, timestamp: Long,
        memberName: String?, marker: EventMarker?, eventOriginId: String?, data: InMemoryTransactionEventsData?
    ): XdArticleImportedEvent? = (originalAuthor ?: author)?.let {
        XdArticleImportedEvent.new(target.entity, it, type, timestamp, memberName, eventOriginId)
    }
}
