/*
 * Keeps each inline comment thread's visibility equal to that of its first comment. A new comment
 * copies visibility from the first comment on the origin article's metadata with the same uuid, or
 * else from the first comment on its own metadata. When the first comment's permitted users or
 * groups change, they are copied to the other comments and to draft comments on that metadata.
 */
package jetbrains.youtrack.article.persistent.listeners

import jetbrains.youtrack.article.gaprest.originArticle
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.article.persistent.XdDraftArticleComment
import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.core.persistent.SelfRegisteredXdListener
import jetbrains.youtrack.core.persistent.article.XdTextMetadata
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.first
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.plus
import kotlinx.dnq.query.query
import kotlinx.dnq.util.hasChanges
import org.springframework.stereotype.Component

@Component
class InlineCommentListener : SelfRegisteredXdListener<XdArticleComment>() {

    override fun addedSyncBeforeConstraints(added: XdArticleComment) {
        // Comments without text metadata belong to no thread and are left alone.
        val addedMd = added.textMetadata ?: return
        val originArticle = addedMd.originArticle
        // Prefer the first comment of the origin article's metadata with the same uuid
        val firstComment = if (originArticle != null) {
            originArticle.textMetadatas?.query(XdTextMetadata::uuid eq addedMd.uuid)?.firstOrNull()
                ?.comments?.firstOrNull() ?: addedMd.comments.first()
        } else {
            addedMd.comments.first()
        }
        // Skipped for the thread's first comment, because copyVisibility clears the target's
        // settings before reading the source's and would wipe its own.
        if (firstComment != added) {
            added.copyVisibility(firstComment)
        }
    }

    override fun updatedSyncBeforeConstraints(old: XdArticleComment, current: XdArticleComment) {
        // A draft comment whose text metadata is gone is deleted
        if (old.textMetadata?.parent is XdArticleDraft && current.textMetadata?.isRemoved != false) {
            current.delete()
            return
        }

        val tmd = current.textMetadata ?: return
        val firstComment = tmd.comments.first()
        // Continues only when the current comment is the thread's first and its permitted users or
        // groups changed, so edits to later comments never propagate.
        if (!current.hasChanges(XdArticleComment::permittedUser) && !current.hasChanges(XdArticleComment::permittedGroup) || firstComment != current) {
            return
        }
        // Propagate the first comment's visibility to the rest of the thread, including draft comments
        (tmd.comments.exclude(firstComment) + XdDraftArticleComment.query(XdDraftArticleComment::textMetadata eq tmd)).asSequence().forEach {
            it.copyVisibility(firstComment)
        }
    }
}
