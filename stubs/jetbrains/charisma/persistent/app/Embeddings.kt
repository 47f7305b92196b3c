// Host stand-in: widgets embedded in markdown, and the host's embeddings of articles.
package jetbrains.charisma.persistent.app

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.persistent.XdBaseArticle
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdModelPlugin
import kotlin.reflect.KProperty1
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.LinkKind
import kotlinx.dnq.SingleLinkDelegate
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdStringProp

abstract class XdAbstractWidgetEmbedding<T : XdEntity>(entity: Entity) : XdEntity(entity) {
    abstract var targetEntity: T
    var widget by xdStringProp()
    var settings by xdStringProp()
}

class XdArticleWidgetEmbedding(entity: Entity) : XdAbstractWidgetEmbedding<XdBaseArticle>(entity) {
    companion object : XdNaturalEntityType<XdArticleWidgetEmbedding>("ArticleMarkdownEmbedding")

    // an article and its draft share their embeddings (the draft copies the link), so none names one owner
    override var targetEntity: XdBaseArticle by SingleLinkDelegate(XdBaseArticle, null, LinkKind.OPTIONAL, OnDeletePolicy.CLEAR, OnDeletePolicy.CLEAR, null)
}

val XdBaseArticle.markdownEmbeddings: XdMutableQuery<XdArticleWidgetEmbedding> by xdLink0_N(XdArticleWidgetEmbedding)

/** The host's model extension of articles: their embeddings. */
object EmbeddingsModelPlugin : XdModelPlugin {
    override fun getTypeExtensions(): List<KProperty1<*, *>> = listOf(XdBaseArticle::markdownEmbeddings)
}
