package jetbrains.youtrack.core.persistent.article

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.persistent.XdBaseArticle
import jetbrains.youtrack.core.TransientStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

/**
 * The anchor of an inline comment thread: a range of a text field of an article or draft.
 */
class XdTextMetadata(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdTextMetadata>("TextMetadata", TransientStoreContainer)

    var parent: XdBaseArticle by xdParent(XdBaseArticle::textMetadatas)

    var uuid by xdRequiredStringProp()

    var textFieldName by xdStringProp()

    var startOffset by xdIntProp()

    var endOffset by xdIntProp()

    var resolved by xdBooleanProp()
}
