package jetbrains.youtrack.article.event.category

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.event.security.ArticleCommentProxyEvent
import jetbrains.youtrack.article.gaprest.ArticleComment
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.gaprest.db.XodusDatabase

/**
 * Comment events are shown through ArticleCommentProxyEvent, which hides inline comments of drafts
 * and comments the user cannot read.
 */
public interface ArticleCommentCategoryMixin : ArticleContainerEventCategoryMixin {
    override fun getTargetType(): String = XdArticleComment.entityType

    override fun wrapTarget(target: Entity): ArticleComment = XodusDatabase.wrap(ArticleComment::class.java, target)

    override fun createProxyEvent(e: Event): Event = ArticleCommentProxyEvent(e, this)
}
