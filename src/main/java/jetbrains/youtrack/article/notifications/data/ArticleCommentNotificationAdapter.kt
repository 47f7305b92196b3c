/*
 * Adapts an article comment for notification rendering by giving it a deep link and a list of
 * attachments the current user may read. The constructor casts the wrapped entity to XdComment for
 * the base class, and url, article and getAttachments cast it further to the article-specific
 * types, so the entity passed in is expected to be an article comment on an article.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.charisma.service.locationService
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.core.persistent.XdComment
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.isAccessible
import jetbrains.youtrack.notifications.data.CommentAdapter
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.asSequence

class ArticleCommentNotificationAdapter(private val value: XdEntity) : CommentAdapter(value as XdComment) {

    override val url: String
        get() {
            val comment = xdArticleComment
            val articleId = comment.article.idReadable
            // Comments carrying text metadata are focused under InlineComments, others under
            // Comments, so the fragment reads like focus=Comments-<xdId>.0-0.
            val focusCategory = if (comment.textMetadata == null) "Comments" else "InlineComments"
            return locationService.getAbsoluteUrl("/articles/$articleId#focus=$focusCategory-${value.xdId}.0-0")
        }

    val article: XdArticle
        get() = xdComment.container as XdArticle

    private val xdArticleComment: XdArticleComment
        get() = xdComment as XdArticleComment

    /**
     * Attachments failing the READ check are dropped, and the sequence is only filtered once the
     * result is iterated.
     */
    override fun getAttachments(): Iterable<Entity> = xdArticleComment.attachments.asSequence()
        .filter { it.isAccessible(Operation.READ) }
        .map { it.entity }
        .asIterable()
}
