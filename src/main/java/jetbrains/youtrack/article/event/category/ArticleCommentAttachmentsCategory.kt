/*
 * Defines the Spring-registered event category for a comment's attachments link. Each matched
 * event becomes an attachments activity item and is shown through an attachments-specific proxy.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.event.activity.ArticleCommentAttachmentsActivityItem
import jetbrains.youtrack.article.event.security.ArticleCommentAttachmentsProxyEvent
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import kotlinx.dnq.util.getDBName
import org.springframework.stereotype.Component

/**
 * Files attached to or removed from a comment.
 */
@Component
class ArticleCommentAttachmentsCategory : AbstractEventCategory(), EntityMemberEventCategoryMixin, ArticleCommentCategoryMixin {
    /**
     * The member name this category accepts, taken as the stored DB name of
     * XdArticleComment.attachments rather than the Kotlin property name.
     */
    override val acceptedMemberName = XdArticleComment::attachments.getDBName()

    override fun createActivity(e: Event): ArticleCommentAttachmentsActivityItem = ArticleCommentAttachmentsActivityItem(e)

    /**
     * Replaces the ArticleCommentProxyEvent that ArticleCommentCategoryMixin would give with the
     * attachments proxy, and hands this category to it.
     */
    override fun createProxyEvent(e: Event): Event = ArticleCommentAttachmentsProxyEvent(e, this)
}
