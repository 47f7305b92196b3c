/*
 * Tells the generic change-tracking base how to treat article attachments. The removed flag
 * decides liveness and deletion. Events are recorded on the owning article, while draft
 * attachments and attachments of article drafts are skipped. Blob, OCR and link bookkeeping fields
 * are excluded from change tracking.
 */
package jetbrains.youtrack.article.event

import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser

import kotlinx.dnq.XdEntity
import kotlinx.dnq.util.hasChanges

import org.springframework.stereotype.Component

@Component
class ArticleAttachmentChangeHandler : AbstractArticleChangeHandler<XdArticleAttachment>() {

    override fun getTargetEntityType(): String = XdArticleAttachment.entityType

    override fun setCreationTime(target: XdArticleAttachment, createdBy: XdUser, created: Long) {
        target.created = created
        target.updated = created
        val article = target.article
        // The owning article is bumped only if it is a real article and the attachment is newer.
        // With article.updated at 500 and created at 700, the article moves to 700 by this user;
        // with created at 400 it is left as is, so its time never goes back.
        if (article is XdArticle && created > article.updated) {
            article.updated = created
            article.updatedBy = createdBy
        }
    }

    override fun setUpdatingTime(target: XdArticleAttachment, updatedBy: XdUser, updated: Long) {
        // Unlike creation, an update touches only the attachment's own timestamp, never the
        // article.
        target.updated = updated
    }

    override fun lookUpForOriginalAuthor(target: XdArticleAttachment): XdUser? = target.author

    /**
     * An attachment whose draft flag just changed also counts as new, for example when a draft
     * attachment becomes a real one.
     */
    override fun isNew(target: XdArticleAttachment): Boolean = target.isNew || target.hasChanges(XdArticleAttachment::draft)

    override fun isAlive(target: XdArticleAttachment): Boolean {
        return !target.removed
    }

    override fun isMarkedAsDeleted(target: XdArticleAttachment): Boolean {
        return target.removed
    }

    override fun getDeletedPropertyName(): String = "removed"

    override fun isIgnored(target: XdArticleAttachment): Boolean {
        // Skipped while it is itself a draft or while its container is an article draft rather
        // than a published article.
        return target.draft || target.article is XdArticleDraft
    }

    override fun getEventContainer(target: XdArticleAttachment): XdEntity? {
        return target.article
    }

    override fun getIgnoredLinks(): Set<String> = IGNORED_LINKS
    override fun getIgnoredProps(): Set<String> = IGNORED_PROPERTIES
    /**
     * Only a change to content is reported as a stub change; every other member name returns
     * false.
     */
    override fun isStubChange(memberName: String): Boolean = STUB_PROPERTY == memberName

    companion object {
        private val IGNORED_PROPERTIES = setOf(
            "created", "updated", "removed",
            "metaData", "charset", "size", "mimeType", "extension", //don't track blob components changes
            "recognitionState", "recognitionError", "recognitionSubmittedAt", // OCR
            "recognitionCompletedAt", "recognitionScheduled", "recognitionSubmissionRetries" // OCR
        )
        private val IGNORED_LINKS = setOf(
            "author", "article", "comment", "removedFromComment", "thumbnail", // skip links
            "recognitionState", // OCR
            "embeddedIntoComments", "embeddedIntoDocument"
        )

        private const val STUB_PROPERTY = "content"
    }

    /**
     * Neither deletion nor restoration of an attachment records events for related entities.
     */
    override val recordDeleteRelated: Boolean
        get() = false

    override val recordRestoreRelated: Boolean
        get() = false
}
