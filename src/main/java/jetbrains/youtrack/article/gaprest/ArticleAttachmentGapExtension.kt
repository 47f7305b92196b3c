/*
 * Registers a GAP model mapping from the XdArticleAttachment persistent type to the
 * ArticleAttachment REST class. ArticleAttachmentDraftGapExtension maps the draft type onto this
 * same class.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.youtrack.api.rest.GapModelExtension
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlinx.dnq.XdEntityType
import org.springframework.stereotype.Component
import kotlin.reflect.KClass

@Component
class ArticleAttachmentGapExtension :
    GapModelExtension {
    override val xdType: XdEntityType<*>
        get() = XdArticleAttachment
    override val ktType: KClass<out DatabaseEntity>
        get() = ArticleAttachment::class
}
