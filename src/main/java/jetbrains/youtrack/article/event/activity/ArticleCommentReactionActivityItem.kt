/*
 * Tracks reactions added to or removed from an article comment. On every read, the event's added
 * and removed links are mapped through wrapLink into Reaction objects, while the comment itself is
 * wrapped lazily from the event target.
 */
package jetbrains.youtrack.article.event.activity

import jetbrains.charisma.persistent.Reaction
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.gaprest.ArticleComment
import jetbrains.youtrack.event.gaprest.impl.MultiValueActivityItem
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.XodusDatabase

open class ArticleCommentReactionActivityItem(_event: Event? = null) : MultiValueActivityItem<Reaction>(_event) {

    @RestInternal
    val comment: ArticleComment by lazy { XodusDatabase.wrap(ArticleComment::class.java, event.target) }

    /**
     * Reads links directly from the event, with no ProxyEventAdapter cast as in the comment
     * attachments item; empty link sets give empty lists.
     */
    override val removed: List<Reaction>
            get() = event.removedLinks.map { wrapLink(it) }

    override val added: List<Reaction>
            get() = event.addedLinks.map { wrapLink(it) }

    /**
     * Wraps each linked entity as a Reaction for both the added and the removed lists.
     */
    override fun wrapLink(linkedEntity: Entity) = XodusDatabase.wrap(Reaction::class.java, linkedEntity)
}
