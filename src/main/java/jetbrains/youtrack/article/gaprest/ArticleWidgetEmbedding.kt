/*
 * Exposes an article widget embedding over REST. Its entity comes through the
 * XdArticleWidgetEmbedding delegate, and its target is the BaseArticle whose markdownEmbeddings
 * hold it.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.app.WidgetEmbedding
import jetbrains.charisma.persistent.app.XdArticleWidgetEmbedding
import jetbrains.gap.resource.SecondarySerializer
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.youtrack.gaprest.db.helpers.parent_many_wrapper

@SecondarySerializer
open class ArticleWidgetEmbedding : WidgetEmbedding<BaseArticle>() {
    override val xdEntity: XdArticleWidgetEmbedding by entityDelegate()

    override var targetEntity: BaseArticle? by nullableDelegate { parent_many_wrapper(BaseArticle::class.java, BaseArticle::markdownEmbeddings) }
}
