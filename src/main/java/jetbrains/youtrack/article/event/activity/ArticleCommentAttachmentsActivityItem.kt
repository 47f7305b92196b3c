/*
 * Reports which attachments were added to or removed from an article comment. Both lists are
 * rebuilt on every read: the event is cast to ProxyEventAdapter, its added or removed links are
 * taken, and each linked entity is passed through wrapLink.
 */
package jetbrains.youtrack.article.event.activity

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.gaprest.ArticleAttachment
import jetbrains.youtrack.event.gaprest.impl.MultiValueActivityItem
import jetbrains.youtrack.event.security.ProxyEventAdapter
import jetbrains.youtrack.gaprest.db.XodusDatabase

open class ArticleCommentAttachmentsActivityItem(_event: Event? = null) : MultiValueActivityItem<ArticleAttachment>(_event) {

    /**
     * Requires the event to be a ProxyEventAdapter, because any other event type makes this cast
     * throw ClassCastException; an empty link set gives an empty list.
     */
    override val removed: List<ArticleAttachment>
            get() = ((event) as ProxyEventAdapter).removedLinks.map { wrapLink(it) }

    override val added: List<ArticleAttachment>
            get() = ((event) as ProxyEventAdapter).addedLinks.map { wrapLink(it) }

    /**
     * Shared by added and removed; it wraps a single linked entity as an ArticleAttachment.
     */
    override fun wrapLink(linkedEntity: Entity) = XodusDatabase.wrap(ArticleAttachment::class.java, linkedEntity)
}
