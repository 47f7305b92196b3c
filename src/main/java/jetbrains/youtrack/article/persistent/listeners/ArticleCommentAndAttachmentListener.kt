/*
 * Keeps an article's stored comment count and total attachment size in step with its links. Both
 * are computed when the article is added. On update, each is recomputed only when its own link
 * changed.
 */
package jetbrains.youtrack.article.persistent.listeners

import jetbrains.youtrack.article.persistent.attachments
import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.core.persistent.SelfRegisteredXdListener
import jetbrains.youtrack.article.persistent.XdArticle
import kotlinx.dnq.query.size
import kotlinx.dnq.util.hasChanges
import org.springframework.stereotype.Component

@Component
open class ArticleCommentAndAttachmentListener : SelfRegisteredXdListener<XdArticle>() {

    override fun addedSync(added: XdArticle) {
        added.commentsCount = added.comments.size()
        added.recalculateAttachmentsSize()
    }

    override fun updatedSync(old: XdArticle, current: XdArticle) {
        // Recounting only when comments changed avoids a query on every update; an edit to the
        // title alone leaves commentsCount as it was.
        if (old.hasChanges(XdArticle::comments)) {
               current.commentsCount = current.comments.size()
        }
        if (old.hasChanges(XdArticle::attachments)) {
            current.recalculateAttachmentsSize()
        }
    }
}
