/*
 * Reacts to attachment updates. When an attachment becomes removed, its draft copies are deleted
 * or unlinked. When removal is undone or the size changes, the owning article's total attachment
 * size is recalculated.
 */
package jetbrains.youtrack.article.listener

import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.XdArticleDraftAttachment
import jetbrains.youtrack.article.persistent.listeners.recalculateAttachmentsSize
import jetbrains.youtrack.core.persistent.SelfRegisteredXdListener
import jetbrains.youtrack.article.persistent.XdArticle
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
open class ArticleAttachmentListener : SelfRegisteredXdListener<XdArticleAttachment>() {
    override fun updatedSync(old: XdArticleAttachment, current: XdArticleAttachment) {
        if (!old.removed && current.removed) {
            query(XdArticleDraftAttachment, XdArticleDraftAttachment::originalAttachment eq current).asIterable().forEach {
                // A draft entry without modified content is deleted. One holding modified content
                // keeps that content and only loses its link to the removed original.
                if (it.modifiedContent == null) {
                    it.delete()
                } else {
                    it.originalAttachment = null
                }
            }
            (current.article as? XdArticle)?.recalculateAttachmentsSize()
        } else if (old.removed && !current.removed) {
            (current.article as? XdArticle)?.recalculateAttachmentsSize()
        } else if (old.size != current.size) {
            (current.article as? XdArticle)?.recalculateAttachmentsSize()
        }
    }
}
