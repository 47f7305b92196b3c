/*
 * Describes users mentioned in an article, adding to the multi-user item the article that is the
 * event's target.
 */
package jetbrains.youtrack.article.event.activity

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.event.gaprest.impl.MultiUserActivityItem
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.XodusDatabase

open class ArticleMentionActivityItem(_event: Event? = null) : MultiUserActivityItem(_event) {
    /**
     * Wrapped lazily on first access and reused afterwards.
     */
    @RestInternal
    val article: Article by lazy { XodusDatabase.wrap(Article::class.java, event.target) }
}
