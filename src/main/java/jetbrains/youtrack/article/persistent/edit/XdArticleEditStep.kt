/*
 * Declares ArticleEditStep entities in TransientStoreContainer, each owned by one
 * XdArticleEditActionChain, linked to one XdArticleEditType and carrying six integer fields.
 */
package jetbrains.youtrack.article.persistent.edit

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdParent

open class XdArticleEditStep(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdArticleEditStep>("ArticleEditStep", TransientStoreContainer)

    /**
     * Through xdParent, each step is a child in its chain's steps, so it cannot exist without an
     * owning chain.
     */
    var chain: XdArticleEditActionChain by xdParent(XdArticleEditActionChain::steps)

    /**
     * Because xdLink1 marks the link as required, a type must be set before the transaction
     * commits.
     */
    var type: XdArticleEditType by xdLink1(XdArticleEditType)

    var start by xdIntProp()

    var startAdded by xdIntProp()

    var startRemoved by xdIntProp()

    var end by xdIntProp()

    var endAdded by xdIntProp()

    var endRemoved by xdIntProp()
}
