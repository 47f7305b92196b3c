/*
 * Mixin shared by the article attachment categories. It targets entities of the
 * XdArticleAttachment type, wraps them as ArticleAttachment through XodusDatabase, and proxies
 * their events with a plain TargetProxyEvent.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.gaprest.ArticleAttachment
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.event.security.TargetProxyEvent
import jetbrains.youtrack.gaprest.db.XodusDatabase

public interface ArticleAttachmentCategoryMixin: ArticleContainerEventCategoryMixin {
    override fun getTargetType(): String = XdArticleAttachment.entityType

    override fun wrapTarget(target: Entity): ArticleAttachment =
            XodusDatabase.wrap(ArticleAttachment::class.java, target)

    /**
     * Unlike the comment text category, this proxy does not override isEnabled.
     */
    override fun createProxyEvent(e: Event): Event = TargetProxyEvent(e, this)
}
