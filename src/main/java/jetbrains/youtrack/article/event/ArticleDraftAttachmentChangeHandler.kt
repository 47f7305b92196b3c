/*
 * Handles changes to article draft attachments as a generic change handler typed over article real
 * and imported events. Its event factories are fake ones built lazily and bound to this handler.
 * The attachment itself is the event container and its author the original author, and a fixed
 * list of file-level properties and links is skipped. Creation stamps the attachment and moves a
 * draft article's update time forward, while updates only touch the attachment's own update time.
 */
package jetbrains.youtrack.article.event

import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.article.persistent.XdArticleDraftAttachment
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.AbstractChangeHandler
import kotlinx.dnq.XdEntity
import org.springframework.stereotype.Component

@Component
class ArticleDraftAttachmentChangeHandler : AbstractChangeHandler<XdArticleRealEvent, XdArticleImportedEvent, XdArticleDraftAttachment>() {

    companion object {
        private val IGNORED_PROPERTIES = setOf(
                "created", "updated",
                "removed", "metaData",
                "charset", "size",
                "mimeType", "extension")

        private val IGNORED_LINKS = setOf(
                XdArticleDraftAttachment::author.name, XdArticleDraftAttachment::article.name,
                XdArticleDraftAttachment::comment.name, XdArticleDraftAttachment::removedFromComment.name,
                XdArticleDraftAttachment::thumbnail.name)
    }

    /**
     * Built on first access, so the factory gets a handler that is fully constructed.
     */
    override val realEventFactory: FakeArticleRealEventFactory<XdArticleDraftAttachment> by lazy {
        FakeArticleRealEventFactory(this)
    }

    override val importedEventFactory: FakeArticleImportedEventFactory<XdArticleDraftAttachment> by lazy {
        FakeArticleImportedEventFactory(this)
    }

    override fun getEventEntityType() = XdArticleEvent.entityType
    /**
     * Returns false, unlike the article event entity type reported above.
     */
    override fun isTarget() = false
    override fun getTargetEntityType() = XdArticleDraftAttachment.entityType

    /**
     * Unlike comments, events attach to the attachment itself rather than its article.
     */
    override fun getEventContainer(target: XdArticleDraftAttachment): XdEntity = target
    override fun lookUpForOriginalAuthor(target: XdArticleDraftAttachment): XdUser? = target.author
    override fun isNew(target: XdArticleDraftAttachment): Boolean = target.isNew
    override fun isAlive(target: XdArticleDraftAttachment) = true
    override fun isMarkedAsDeleted(target: XdArticleDraftAttachment) = false
    override fun getDeletedPropertyName(): String? = null
    override fun isIgnored(target: XdArticleDraftAttachment) = false
    /**
     * Creation sets draftCreatedTime and updated to the same value, so a fresh attachment starts
     * unchanged since creation.
     */
    override fun setCreationTime(target: XdArticleDraftAttachment, createdBy: XdUser, created: Long) {
        target.draftCreatedTime = created
        target.updated = created
        val article = target.article
        // The article is touched only when it is a draft and the new time is later: draft.updated
        // 1000 with created 1200 becomes 1200, while created 900 leaves it at 1000.
        if (article is XdArticleDraft && created > article.updated) {
            article.updated = created
        }
    }

    /**
     * updatedBy is not stored; only the timestamp changes.
     */
    override fun setUpdatingTime(target: XdArticleDraftAttachment, updatedBy: XdUser, updated: Long) {
        target.updated = updated
    }

    override fun getIgnoredProps() = IGNORED_PROPERTIES
    override fun getIgnoredLinks() = IGNORED_LINKS
}
