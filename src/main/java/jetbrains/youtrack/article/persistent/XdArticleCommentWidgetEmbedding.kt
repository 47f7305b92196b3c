/*
 * Stores a markdown widget embedding that belongs to an article comment, in the transient store
 * under the entity type name ArticleCommentMarkdownEmbedding.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.charisma.persistent.app.XdAbstractWidgetEmbedding
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdParent

class XdArticleCommentWidgetEmbedding(entity: Entity) :
        XdAbstractWidgetEmbedding<XdBaseArticleComment>(entity) {
    companion object : XdNaturalEntityType<XdArticleCommentWidgetEmbedding>("ArticleCommentMarkdownEmbedding", TransientStoreContainer)

    /**
     * The owning comment: this is the parent side of the comment's markdownEmbeddings child link,
     * so setting it attaches the embedding to that comment.
     */
    override var targetEntity: XdBaseArticleComment by xdParent(XdBaseArticleComment::markdownEmbeddings)
}
