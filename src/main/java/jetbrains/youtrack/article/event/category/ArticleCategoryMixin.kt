/*
 * Mixin for categories whose target is the article itself. It targets entities of the XdArticle
 * type, wraps them as Article through XodusDatabase, and proxies their events.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.event.security.DefaultProxyEvent
import jetbrains.youtrack.gaprest.db.XodusDatabase

public interface ArticleCategoryMixin: ArticleContainerEventCategoryMixin {
    override fun getTargetType(): String = XdArticle.entityType

    override fun wrapTarget(target: Entity): Article = XodusDatabase.wrap(Article::class.java, target)

    /**
     * Uses DefaultProxyEvent, where the attachment mixin uses TargetProxyEvent.
     */
    override fun createProxyEvent(e: Event): Event = DefaultProxyEvent(e, this)
}
