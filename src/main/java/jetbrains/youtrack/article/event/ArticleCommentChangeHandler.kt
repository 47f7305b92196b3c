/*
 * Handles transaction changes to article comments: each change is turned into an XdArticleComment,
 * and removed comments are dropped at once. New comments whose text metadata belongs to a draft
 * only get their creation time from the transaction timestamp. Every other comment goes to the
 * base article handler. The remaining overrides set up that base: which properties and links are
 * skipped, that only "text" counts as an update, that events attach to the comment's article, and
 * how times are stamped on the comment and its article.
 */
package jetbrains.youtrack.article.event

import jetbrains.charisma.event.InMemoryTransactionEventsData
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.youtrack.api.events.EventMarker
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd
import kotlinx.dnq.util.hasChanges
import org.springframework.stereotype.Component

@Component
class ArticleCommentChangeHandler : AbstractArticleChangeHandler<XdArticleComment>() {

    companion object {
        /**
         * Timestamps and the reaction ordering are listed here so that writing them alone is not
         * treated as a comment change.
         */
        private val IGNORED_PROPERTIES = setOf("created", "updated", "reactionOrder")

        private val IGNORED_LINKS = setOf(
                "author", "updatedBy", "article", "mentionedIssues", "mentionedArticles", "removedAttachments",
                "textMetadata", "embeddedAttachments", "markdownEmbeddings")

        /**
         * mentionedUsers is the only link forced on creation.
         */
        private val FORCED_LINKS_ON_CREATION = listOf("mentionedUsers")

        private val TEXT_PROPERTY_NAME = "text"
    }

    override fun handle(change: TransientEntityChange, data: InMemoryTransactionEventsData, marker: EventMarker?, eventOriginId: String?) {
        val comment = change.transientEntity.toXd<XdArticleComment>()
        // A removed comment produces no handling at all, not even for drafts.
        if (isRemoved(comment)) return

        // do not listen for comments on draft
        if (comment.textMetadata?.parent is XdArticleDraft && comment.isNew) {
            comment.created = data.timestamp
        } else {
            super.handle(change, data, marker, eventOriginId)
        }
    }

    override fun lookUpForOriginalAuthor(target: XdArticleComment) = target.author
    /**
     * A comment whose textMetadata link changed in this transaction is also reported as new.
     */
    override fun isNew(target: XdArticleComment) = target.isNew || target.hasChanges(XdArticleComment::textMetadata)
    override fun setCreationTime(target: XdArticleComment, createdBy: XdUser, created: Long) {
        target.created = created
        val article = target.article
        // The article's update time only moves forward: with article.updated 2000, a comment
        // created at 1500 leaves it unchanged, while one created at 2500 sets it to 2500 and sets
        // updatedBy to the creator.
        if (created > article.updated) {
            article.updated = created
            article.updatedBy = createdBy
        }
    }

    override fun setUpdatingTime(target: XdArticleComment, updatedBy: XdUser, updated: Long) {
        target.updated = updated
        target.updatedBy = updatedBy
    }

    /**
     * Only an edit of the text property is reported as an updating change.
     */
    override fun isUpdatingChange(memberName: String) = TEXT_PROPERTY_NAME == memberName
    /**
     * Comments are never reported as dead or soft-deleted, and no property marks deletion.
     */
    override fun isAlive(target: XdArticleComment) = true
    override fun isMarkedAsDeleted(target: XdArticleComment) = false
    override fun getDeletedPropertyName(): String? = null
    override fun isIgnored(target: XdArticleComment): Boolean {
        return target.textMetadata?.parent is XdArticleDraft
    }

    /**
     * Events for a comment are recorded against its article, not against the comment.
     */
    override fun getEventContainer(target: XdArticleComment): XdEntity = target.article

    override fun getIgnoredProps() = IGNORED_PROPERTIES
    override fun getIgnoredLinks() = IGNORED_LINKS
    override fun getForcedLinksOnCreation() = FORCED_LINKS_ON_CREATION

    override fun getTargetEntityType() = XdArticleComment.entityType

    override fun isFixedNewLinesProps(propertyName: String): Boolean {
        return TEXT_PROPERTY_NAME == propertyName
    }
}
