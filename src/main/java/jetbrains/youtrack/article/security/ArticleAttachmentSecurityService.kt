/*
 * Applies the shared article-attachment access rules to article attachments by supplying that
 * entity type; every check comes from the base class.
 */
package jetbrains.youtrack.article.security

import jetbrains.youtrack.article.persistent.XdArticleAttachment
import kotlinx.dnq.XdEntityType
import org.springframework.stereotype.Service

@Service
class ArticleAttachmentSecurityService : BaseArticleAttachmentSecurityService<XdArticleAttachment>() {
    override val xdEntityType: XdEntityType<XdArticleAttachment>
        get() = XdArticleAttachment
}
