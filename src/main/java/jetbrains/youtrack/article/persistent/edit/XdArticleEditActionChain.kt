/*
 * Stores one chain of article edits: a draft owns the chain, the chain owns its steps, and the
 * chain keeps two separate lists of offset entities.
 */
package jetbrains.youtrack.article.persistent.edit

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.core.TransientStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdParent

open class XdArticleEditActionChain(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdArticleEditActionChain>("ArticleEditActionChain", TransientStoreContainer)

    /**
     * This is the child side of the draft's editActionChains, so deleting the draft also deletes
     * this chain.
     */
    var parent: XdArticleDraft by xdParent(XdArticleDraft::editActionChains)

    var mode: XdArticleEditMode by xdLink1(XdArticleEditMode)

    /**
     * Steps are owned children and are removed together with the chain.
     */
    val steps: XdMutableQuery<XdArticleEditStep> by xdChildren0_N(XdArticleEditStep::chain )

    /**
     * Deleting an offset only drops it from this list, while deleting the chain deletes every
     * offset it links.
     */
    val beginOffsets: XdMutableQuery<XdArticleEditOffset> by xdLink0_N(
            XdArticleEditOffset,
            onTargetDelete = OnDeletePolicy.CLEAR,
            onDelete = OnDeletePolicy.CASCADE)
    val resultOffsets: XdMutableQuery<XdArticleEditOffset> by xdLink0_N(
            XdArticleEditOffset,
            onTargetDelete = OnDeletePolicy.CLEAR,
            onDelete = OnDeletePolicy.CASCADE)
}
