/*
 * Represents a restored article as an activity item in which the article is both the target and
 * the container, and each getter wraps the inherited container entity as an Article.
 */
package jetbrains.youtrack.article.event.activity

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.event.gaprest.impl.CreatedDeletedContainerActivityItem
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.XodusDatabase

@RestInternal
open class ArticleRestoredActivityItem(event: Event? = null) : CreatedDeletedContainerActivityItem<Article>(event) {

    override val target: Article get() = XodusDatabase.wrap(Article::class.java, containerEntity)

    /**
     * Reads the same entity as target, so both getters always yield the same article, recomputed
     * on each access.
     */
    override val container: Article get() = XodusDatabase.wrap(Article::class.java, containerEntity)
}
