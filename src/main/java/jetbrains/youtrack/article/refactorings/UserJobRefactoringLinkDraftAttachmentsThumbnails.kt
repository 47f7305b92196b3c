/*
 * Links the thumbnail of each draft-article attachment to the thumbnail of the attachment it was
 * copied from, working through drafts in batches as a recurring refactoring job. Each doAction
 * call pages through drafts created no later than the job's start, using the cursor as an offset.
 * It updates mismatched thumbnails and returns the cursor advanced by the drafts it handled. An
 * empty page sets a flag that shouldStop reports, which ends the job.
 */
package jetbrains.youtrack.article.refactorings

import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.article.persistent.XdArticleDraftAttachment
import jetbrains.youtrack.article.persistent.attachments
import jetbrains.youtrack.core.transactional
import jetbrains.youtrack.refactoring.UserJobRecursiveRefactoring
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.drop
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.iterator
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.le
import kotlinx.dnq.query.query
import kotlinx.dnq.query.take
import mu.KLogging

class UserJobRefactoringLinkDraftAttachmentsThumbnails : UserJobRecursiveRefactoring() {
    companion object : KLogging()

    override val defaultBatchSize: Long
        get() = 100

    override val keyNameInitialDelay: String
        get() = "jetbrains.youtrack.article.refactoring.linkDraftAttachmentsThumbnails.initialDelay"

    override val keyNameRecursiveDelay: String
        get() = "jetbrains.youtrack.article.refactoring.linkDraftAttachmentsThumbnails.recursiveDelay"

    override val keyNameBatchSize: String
        get() = "jetbrains.youtrack.article.refactoring.linkDraftAttachmentsThumbnails.batchSize"

    /**
     * This is captured when the instance is created. Later drafts stay out of the paged set, and
     * linking thumbnails changes neither creation time nor attachments, so cursor offsets keep
     * addressing the same ordering.
     */
    internal var timeOfFirstRun = System.currentTimeMillis()
    /**
     * This is set only when a page comes back empty, and it is reported as is by shouldStop below.
     */
    internal var shouldStop = false

    override fun initCursor() = 0L

    override fun doAction(cursor: Long, batchSize: Long): Long {
        var processedArticles = 0L
        var linkedThumbnails = 0L
        var targetArticles = 0L

        transactional {
            try {
                // drafts created before the first run that have attachments, paged by cursor
                val batch = XdArticleDraft.query(XdArticleDraft::created le timeOfFirstRun).filter { it.attachments.isNotEmpty }.drop(cursor.toInt()).take(batchSize.toInt())

                // A page is empty once the offset passes the last matching draft.
                if (batch.isEmpty) {
                    shouldStop = true
                } else {
                    batch.asSequence().forEach { draft ->
                        val oldLinkedNum = linkedThumbnails
                        for (eachAttachment in draft.attachments) {
                            // Attachments of any other type are skipped and never counted.
                            if (eachAttachment is XdArticleDraftAttachment) {
                                // When there is no original, the thumbnail is set to null. So a
                                // draft thumbnail without an original gets cleared, and that
                                // clearing counts as a link.
                                if (eachAttachment.thumbnail != eachAttachment.originalAttachment?.thumbnail) {
                                    eachAttachment.thumbnail = eachAttachment.originalAttachment?.thumbnail
                                    linkedThumbnails++
                                }
                            }
                        }
                        logger.info("Refactoring in progress... Linked ${linkedThumbnails - oldLinkedNum} thumbnails in ${draft.entityId}")
                        if (oldLinkedNum < linkedThumbnails) {
                            targetArticles++
                        }
                        processedArticles++
                    }
                }
            } catch (e: Exception) {
                // The cursor still moves past the drafts finished before the failure. For example,
                // a failure at the third draft with cursor 200 returns 202.
                logger.warn("Failed to link thumbnails ", e)
            }
            logger.info("Processed ${cursor + processedArticles} articles total, $linkedThumbnails linked thumbnails in current run in $targetArticles articles")
        }
        return cursor + processedArticles
    }

    override fun shouldStop(newCursor: Long, oldCursor: Long): Boolean = shouldStop

    /**
     * Boolean.getBoolean is true only when the system property equals "true", ignoring case.
     */
    override fun shouldApply(): Boolean = java.lang.Boolean.getBoolean("jetbrains.youtrack.linkDraftAttachmentsThumbnails")
}
