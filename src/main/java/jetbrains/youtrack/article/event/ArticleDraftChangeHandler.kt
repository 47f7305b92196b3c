/*
 * Handles changes to article drafts as a generic change handler over article events, with lazily
 * built fake event factories bound to this handler. The draft is its own event container, and its
 * reporter is taken as the original author. Timestamps and the reporter and attachments links are
 * skipped. Creation stamps created and updated together, and later updates move only updated.
 */
package jetbrains.youtrack.article.event

import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.AbstractChangeHandler
import kotlinx.dnq.XdEntity
import org.springframework.stereotype.Component

@Component
class ArticleDraftChangeHandler : AbstractChangeHandler<XdArticleRealEvent, XdArticleImportedEvent, XdArticleDraft>() {

    companion object {
        private val IGNORED_PROPERTIES = setOf(
                XdArticleDraft::created.name, XdArticleDraft::updated.name)

        /**
         * Attachment changes are skipped here; ArticleDraftAttachmentChangeHandler handles the
         * attachment entities themselves.
         */
        private val IGNORED_LINKS = setOf(XdArticleDraft::reporter.name, XdArticleDraft::attachments.name)
    }

    override val realEventFactory: FakeArticleRealEventFactory<XdArticleDraft> by lazy {
        FakeArticleRealEventFactory(this)
    }

    override val importedEventFactory: FakeArticleImportedEventFactory<XdArticleDraft> by lazy {
        FakeArticleImportedEventFactory(this)
    }

    override fun getEventEntityType() = XdArticleEvent.entityType
    override fun isTarget() = false
    override fun getTargetEntityType() = XdArticleDraft.entityType

    override fun getEventContainer(target: XdArticleDraft): XdEntity = target
    override fun lookUpForOriginalAuthor(target: XdArticleDraft) = target.reporter
    override fun isNew(target: XdArticleDraft): Boolean = target.isNew
    /**
     * Drafts are never reported as dead, deleted or ignored, so every draft change reaches the
     * handler.
     */
    override fun isAlive(target: XdArticleDraft) = true
    override fun isMarkedAsDeleted(target: XdArticleDraft) = false
    override fun getDeletedPropertyName(): String? = null
    override fun isIgnored(target: XdArticleDraft) = false
    /**
     * Both fields get the same value, e.g. created 5000 gives created = updated = 5000.
     */
    override fun setCreationTime(target: XdArticleDraft, createdBy: XdUser, created: Long) {
        target.created = created
        target.updated = created
    }

    /**
     * updatedBy is not stored on the draft; only the timestamp advances.
     */
    override fun setUpdatingTime(target: XdArticleDraft, updatedBy: XdUser, updated: Long) {
        target.updated = updated
    }

    override fun getIgnoredProps() = IGNORED_PROPERTIES
    override fun getIgnoredLinks() = IGNORED_LINKS
}
