/*
 * Defines a persistent enumeration named ArticleEditType, held in the transient store container.
 */
package jetbrains.youtrack.article.persistent.edit

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

class XdArticleEditType(entity: Entity) : XdEnumEntity(entity) {
    companion object : XdEnumEntityType<XdArticleEditType>("ArticleEditType", TransientStoreContainer) {
        /**
         * Each enumField declares one fixed constant; the empty blocks set no extra properties.
         */
        val REPLACE by enumField { }

        val REPLACE_AROUND by enumField { }
    }
}
