/*
 * Registers a GAP model mapping from the XdArticleDraftAttachment persistent type to the
 * ArticleAttachment REST class. Draft attachments therefore share the REST type used for
 * XdArticleAttachment.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.youtrack.api.rest.GapModelExtension
import jetbrains.youtrack.article.persistent.XdArticleDraftAttachment
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlinx.dnq.XdEntityType
import org.springframework.stereotype.Component
import kotlin.reflect.KClass

@Component
class ArticleAttachmentDraftGapExtension :
    GapModelExtension {
    override val xdType: XdEntityType<*>
        get() = XdArticleDraftAttachment
    override val ktType: KClass<out DatabaseEntity>
        get() = ArticleAttachment::class
}
