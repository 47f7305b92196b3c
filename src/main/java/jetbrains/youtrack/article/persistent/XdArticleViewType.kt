/*
 * Lists the fixed kinds of article view that an XdArticleView must reference, each stored as an
 * enum entity through TransientStoreContainer.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

class XdArticleViewType(entity: Entity) : XdEnumEntity(entity) {
    companion object : XdEnumEntityType<XdArticleViewType>("ArticleViewType", TransientStoreContainer) {
        /**
         * Every value has an empty initializer, so each carries only its name.
         */
        val EXTERNAL by enumField { }
        val INTERNAL by enumField { }
        val FORM_VIEW by enumField { }
        val FORM_TICKET_CREATE by enumField { }
        val NEW_ISSUE_VIEW by enumField { }
        val NEW_ARTICLE_VIEW by enumField { }
        val NEW_ISSUE_CREATE by enumField { }
    }
}
