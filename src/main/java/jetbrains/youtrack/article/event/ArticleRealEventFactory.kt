package jetbrains.youtrack.article.event

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.charisma.event.InMemoryTransactionEventsData
import jetbrains.youtrack.api.events.EventMarker
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.AbstractChangeHandler
import jetbrains.youtrack.event.persistent.AbstractPersistentEventFactory
import kotlinx.dnq.XdEntity

/**
 * Writes the events of changes made here, by the logged-in user, or by the original author where no
 * user is logged in; with neither, no event is written.
 */
class ArticleRealEventFactory<V : XdEntity>(changeHandler: AbstractChangeHandler<*, *, V>) :
    AbstractPersistentEventFactory<XdArticleRealEvent, V>(changeHandler) {
    override fun newEvent(
        target: V, author: XdUser?, originalAuthor: XdUser?, type: InMemoryEventType, timestamp: Long,
        memberName: String?, marker: EventMarker?, eventOriginId: String?, data: InMemoryTransactionEventsData?
    ): XdArticleRealEvent? = (author ?: originalAuthor)?.let {
        XdArticleRealEvent.new(target.entity, it, type, timestamp, memberName, eventOriginId)
    }
}
