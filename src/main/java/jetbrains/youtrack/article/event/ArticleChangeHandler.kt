/*
 * Tells the generic change-tracking base how to treat articles. The deleted flag decides liveness,
 * and the reporter is the original author. Events are recorded on the article itself. On creation
 * or update, the handler stamps the update time, content time and editor. Fixed name sets decide
 * which properties and links are not tracked, which changes do not count as updates, and which
 * links are forced on creation.
 */
package jetbrains.youtrack.article.event

import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser

import kotlinx.dnq.XdEntity

import org.springframework.stereotype.Component

@Component
class ArticleChangeHandler : AbstractArticleChangeHandler<XdArticle>() {

    override fun getTargetEntityType(): String = XdArticle.entityType

    override fun getDeletedPropertyName(): String = "deleted"

    override fun getEventContainer(target: XdArticle): XdEntity {
        return target
    }

    override fun lookUpForOriginalAuthor(target: XdArticle): XdUser {
        return target.reporter
    }

    override fun isNew(target: XdArticle): Boolean = target.isNew

    override fun isAlive(target: XdArticle): Boolean = !target.deleted

    override fun isMarkedAsDeleted(target: XdArticle): Boolean = target.deleted

    /**
     * Every article change is tracked; no article is skipped.
     */
    override fun isIgnored(target: XdArticle) = false

    /**
     * All three timestamps receive the same value, so a new article starts with created, updated
     * and contentUpdated equal.
     */
    override fun setCreationTime(target: XdArticle, createdBy: XdUser, created: Long) {
        target.created = created
        target.updated = created
        target.contentUpdated = created
        target.updatedBy = createdBy
    }

    override fun isUpdatingChange(memberName: String): Boolean {
        // A change to subscriptions returns false, so it does not refresh the update stamps; a
        // change to any member outside the set, such as a text field, returns true.
        return !MEMBERS_WITHOUT_UPDATE.contains(memberName)
    }

    /**
     * The same fields as on creation except created, so the editor and both update times move
     * together.
     */
    override fun setUpdatingTime(target: XdArticle, updatedBy: XdUser, updated: Long) {
        target.updated = updated
        target.contentUpdated = updated
        target.updatedBy = updatedBy
    }

    override fun getIgnoredProps(): Set<String> = IGNORED_PROPERTIES
    override fun getIgnoredLinks(): Set<String> = IGNORED_LINKS
    override fun getForcedLinksOnCreation(): List<String> = FORCED_LINKS_ON_CREATION

    companion object {
        private val IGNORED_PROPERTIES = setOf(
            "created", "updated", "deleted",
            "textUpdated",
            "ordinal",
            "commentsCount",
            "totalAttachmentSize",
            "deletedTime"
        )
        private val IGNORED_LINKS = setOf(
            "reporter", "updatedBy", "comments", "attachments", // skip links
            "__EVENT_SEQUENCE_TYPE", // skip xd event sequence links
            "mentionedIssues", "mentionedArticles",
            "textMetadatas", "embeddedAttachments", "markdownEmbeddings",
            "mentionedInArticles", "mentionedInIssues", "allMentionedIssues", "allMentionedArticles",
            "mentionedInArticleComments", "mentionedInIssueComments"
        )

        /**
         * Several of these names are also ignored links; listing them here additionally keeps them
         * from counting as updates.
         */
        private val MEMBERS_WITHOUT_UPDATE = setOf(
            "subscriptions",
            "mentionedUsers",
            "mentionedInArticles",
            "mentionedInIssues",
            "allMentionedIssues",
            "allMentionedArticles",
            "mentionedInArticleComments",
            "mentionedInIssueComments"
        )

        /**
         * mentionedUsers is forced when an article is created, even though its later changes do
         * not mark the article as updated.
         */
        private val FORCED_LINKS_ON_CREATION = listOf("mentionedUsers")
    }

    /**
     * As with attachments, deleting or restoring an article records no events for related
     * entities.
     */
    override val recordDeleteRelated: Boolean
        get() = false

    override val recordRestoreRelated: Boolean
        get() = false
}
