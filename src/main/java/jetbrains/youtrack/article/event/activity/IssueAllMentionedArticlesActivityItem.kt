/*
 * Turns an event's added and removed link entities into Article objects, so a multi-value activity
 * can show which articles were linked or unlinked; both lists go through wrapLink.
 */
package jetbrains.youtrack.article.event.activity

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.event.gaprest.impl.MultiValueActivityItem
import jetbrains.youtrack.gaprest.db.util.toKt

public open class IssueAllMentionedArticlesActivityItem(e: Event? = null) : MultiValueActivityItem<Article>(e) {
    /**
     * Recomputed on every read, because the getter maps the event's links each time.
     */
    override val removed: List<Article> get() =
            event.getRemovedLinks().map<Entity, Article> {wrapLink(it) }

    override val added: List<Article> get() =
            event.getAddedLinks().map<Entity, Article> {wrapLink(it) }

    /**
     * The result of toKt is cast to Article, so a linked entity that does not convert to an
     * Article throws ClassCastException.
     */
    override fun wrapLink(linkedEntity: Entity): Article = linkedEntity.toKt() as Article
}
