/*
 * Declares an ArticleEditOffset entity type in TransientStoreContainer that stores four plain
 * integers and links to no other entity.
 */
package jetbrains.youtrack.article.persistent.edit

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdIntProp

open class XdArticleEditOffset(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdArticleEditOffset>("ArticleEditOffset", TransientStoreContainer)

    /**
     * These are unchecked Int properties, so nothing here keeps the start at or below the end.
     */
    var originalRangeStart: Int by xdIntProp()

    var originalRangeEnd: Int by xdIntProp()

    var resultOffset: Int by xdIntProp()

    var atomicNodeSize: Int by xdIntProp()
}
