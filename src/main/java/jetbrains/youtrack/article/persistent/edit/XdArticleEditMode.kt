/*
 * Declares an enum entity type, ArticleEditMode, held in TransientStoreContainer, with exactly two
 * constants: WYSIWYG and MARKDOWN.
 */
package jetbrains.youtrack.article.persistent.edit

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType

open class XdArticleEditMode(entity: Entity) : XdEnumEntity(entity) {
    companion object : XdEnumEntityType<XdArticleEditMode>("ArticleEditMode", TransientStoreContainer) {
        val WYSIWYG by enumField {}

        val MARKDOWN by enumField {}
    }
}
