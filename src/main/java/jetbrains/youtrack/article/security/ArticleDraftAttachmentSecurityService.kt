/*
 * Applies the shared article-attachment access rules to draft attachments by supplying the draft
 * entity type; every check comes from the base class.
 */
package jetbrains.youtrack.article.security

import jetbrains.youtrack.article.persistent.XdArticleDraftAttachment
import kotlinx.dnq.XdEntityType
import org.springframework.stereotype.Service

@Service
class ArticleDraftAttachmentSecurityService : BaseArticleAttachmentSecurityService<XdArticleDraftAttachment>() {
    override val xdEntityType: XdEntityType<XdArticleDraftAttachment>
        get() = XdArticleDraftAttachment
}
