/*
 * Serializes a widget embedded in an article comment's markdown. Its entity comes from the
 * delegated persistent object, and its target comment is the parent that holds this embedding in
 * its markdownEmbeddings.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.app.WidgetEmbedding
import jetbrains.gap.resource.SecondarySerializer
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.youtrack.article.persistent.XdArticleCommentWidgetEmbedding
import jetbrains.youtrack.gaprest.db.helpers.parent_many_wrapper

@SecondarySerializer
class ArticleCommentWidgetEmbedding : WidgetEmbedding<BaseArticleComment>() {
    override val xdEntity: XdArticleCommentWidgetEmbedding by entityDelegate()

    // the owning comment, resolved through its markdown embeddings
    override var targetEntity: BaseArticleComment? by nullableDelegate {
        parent_many_wrapper(BaseArticleComment::class.java, BaseArticleComment::markdownEmbeddings)
    }
}
