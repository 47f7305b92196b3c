/*
 * Represents an attachment on an article draft as a layer over a published XdArticleAttachment.
 * Reads go to the linked original unless the draft has stored its own content blob. The
 * companion's new links the original and the draft, then copies properties from the original.
 * Thumbnail, document and embedding links come only from the original, and writes to created or
 * thumbnail are discarded.
 */
package jetbrains.youtrack.article.persistent

import java.io.InputStream

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.core.annotations.ApiJsIgnore
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.XdTextContainer
import jetbrains.youtrack.persistent.XdAttachmentThumbnail
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.util.dbName
import kotlinx.dnq.xdBlobProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLongProp

@ApiJsIgnore
class XdArticleDraftAttachment(entity: Entity) : XdBaseArticleAttachment(entity) {
    companion object : XdNaturalEntityType<XdArticleDraftAttachment>("ArticleDraftAttachment", TransientStoreContainer) {
        fun new(original: XdArticleAttachment, articleDraft: XdArticleDraft): XdArticleDraftAttachment = new {
            originalAttachment = original
            article = articleDraft
            copyProperties(original, this)
        }
    }

    /**
     * When there is no original, draftCreatedTime is reported instead.
     */
    override var created: Long
        get() = originalAttachment?.created ?: draftCreatedTime
        set(value) {
            // Nothing to do
        }

    /**
     * If the draft has no content of its own, originalAttachment must be set or this dereference
     * throws.
     */
    override var content: InputStream?
        get() = modifiedContent ?: originalAttachment!!.content
        set(inputStream) {
            modifiedContent = inputStream
        }

    override var thumbnail: XdAttachmentThumbnail?
        get() = originalAttachment?.thumbnail
        set(value) {
            //Has no effect
        }

    // Falls back to the original attachment when the draft stores no content of its own
    override val size: Long
        get() = entity.getBlobSize(XdArticleDraftAttachment::modifiedContent.dbName).let {
            // A negative blob size means no modifiedContent blob is stored; a size of 0 still
            // counts as the draft's own, empty, content.
            if (it >= 0) {
                it
            } else {
                originalAttachment!!.size
            }
        }

    override val hasContent: Boolean
        get() =
            if (entity.getBlobSize(XdArticleDraftAttachment::modifiedContent.dbName) >= 0 || originalAttachment!!.hasContent)
                true
            else
                false

    override val document: XdProjectDocument?
        get() = originalAttachment?.document

    override val embeddedIntoDocument: XdTextContainer?
        get() = originalAttachment?.embeddedIntoDocument

    override val embeddedIntoComments: XdQuery<XdBaseArticleComment>
        get() = originalAttachment?.embeddedIntoComments ?: XdArticleComment.emptyQuery()

    /**
     * CASCADE: deleting the original attachment also deletes this draft attachment.
     */
    var originalAttachment by xdLink0_1(
            XdArticleAttachment, onTargetDelete = OnDeletePolicy.CASCADE
    )

    var modifiedContent by xdBlobProp()

    var draftCreatedTime by xdLongProp()

    override fun markDeleted() {
        super.markDeleted()
        // After the base markDeleted runs, the draft entity itself is deleted.
        delete()
    }
}
