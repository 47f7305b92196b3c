/*
 * Defines the stored entity for a comment on an article, plus links from users, groups, issues and
 * articles that reach such comments. A comment's project always follows its article's project: the
 * factory copies it on creation and beforeFlush copies it again before each flush. Attachments
 * added through a comment are linked to both the comment and the article and lose their draft
 * property. Removal detaches them from the article and from whichever comment holds them, marks
 * them removed and clears their content. Companion creation makes the logged-in user, when there
 * is one, the author before the caller's init runs.
 */
package jetbrains.youtrack.article.persistent

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.core.annotations.Access
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiProperty
import jetbrains.youtrack.core.annotations.ApiPropertyAccess
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.annotations.ApiSince
import jetbrains.youtrack.core.annotations.ApiVisualIgnore
import jetbrains.youtrack.core.persistent.XdMentionsProvider
import jetbrains.youtrack.core.persistent.XdReaction
import jetbrains.youtrack.core.persistent.XdReactionsContainer
import jetbrains.youtrack.core.persistent.article.XdTextMetadata
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.loggedInUserOrNull
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdStringProp

@ApiClass
@ApiDoc("Represents a comment that is added to an article.")
@ApiSince("2021.4.23500")
@ApiVisualIgnore
open class XdArticleComment(entity: Entity) : XdBaseArticleComment(entity), XdMentionsProvider, XdReactionsContainer {
    @ApiProperty(
        access = [
            ApiPropertyAccess(scope = ApiScope.WORKFLOW, access = Access.R),
            ApiPropertyAccess(scope = ApiScope.PLUGIN, access = Access.RW)
        ]
    )
    @ApiDoc("The article the comment belongs to.")
    override var article by xdParent(XdArticle::comments)

    @ApiProperty(
        access = [
            ApiPropertyAccess(scope = ApiScope.WORKFLOW, access = Access.R),
            ApiPropertyAccess(scope = ApiScope.PLUGIN, access = Access.RW)
        ]
    )
    @ApiDoc("The user who created the comment.")
    open var author by xdLink1(XdUser)

    open var updatedBy by xdLink0_1(XdUser)

    var updated by xdLongProp()

    /**
     * Cascade means deleting the project also deletes its comments.
     */
    open var project by xdLink1(XdProject, onTargetDelete = OnDeletePolicy.CASCADE)

    /**
     * Ownership checks on the comment resolve to its author, so changing author also changes who
     * owns it.
     */
    override val permittedOwner: XdUser get() = author

    open var reactionOrder by xdStringProp()

    open val reactions by xdLink0_N(XdReaction, onTargetDelete = OnDeletePolicy.CLEAR)

    open val mentionedIssues by xdLink0_N(XdIssue::mentionedInArticleComments, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
    open val mentionedUsers by xdLink0_N(XdUser, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
    override val mentionedArticles by xdLink0_N(
        XdArticle::mentionedInArticleComments,
        onDelete = OnDeletePolicy.CLEAR,
        onTargetDelete = OnDeletePolicy.CLEAR
    )
    override var textMetadata by xdLink0_1(XdTextMetadata::comments, onTargetDelete = OnDeletePolicy.CLEAR)

    var originalText by xdBlobStringProp()

    /**
     * Copying the article's project here overwrites any direct assignment to project, so a comment
     * whose article moves to another project follows it at the next flush.
     */
    override fun beforeFlush() {
        super.beforeFlush()
        project = article.project
    }

    override fun addAttachment(attachment: XdBaseArticleAttachment) {
        // an attachment added to a comment is no longer a draft
        attachment.entity.deleteProperty(XdBaseArticleAttachment::draft.getDBName())
        // The attachment is added to both the comment and the article collections, and its article
        // is pointed at this comment's article, so it stays reachable from the article.
        attachments.add(attachment)
        article.attachments.add(attachment)
        attachment.article = article
    }

    /**
     * Works from attachment.comment rather than this, so an attachment is taken off whichever
     * comment holds it; if it has none, only the article link is removed.
     */
    override fun removeAttachment(attachment: XdBaseArticleAttachment) {
        article.attachments.remove(attachment)
        val comment = attachment.comment
        if (comment != null) {
            comment.attachments.remove(attachment)
            // Keeping it in removedAttachments means the comment still records it after it leaves
            // the active list.
            comment.removedAttachments.add(attachment)
        }
        // Content is cleared and the removed flag set, so the attachment record itself is kept
        // rather than deleted.
        attachment.content = null
        attachment.removed = true
    }

    open val projectSafe: XdProject?
        get() = article.projectSafe

    companion object : XdNaturalEntityType<XdArticleComment>("ArticleComment", TransientStoreContainer) {
        /**
         * The logged-in author is set before init, so an author assigned inside init wins; with no
         * logged-in user, author stays unset unless init sets it.
         */
        override fun new(init: XdArticleComment.() -> Unit): XdArticleComment {
            return super.new {
                loggedInUserOrNull?.let { author = it }
                init()
            }
        }

        /**
         * Sets text, author, article and project in that order before the optional init, so init
         * can read or override any of them.
         */
        fun new(
            text: String,
            article: XdArticle,
            author: XdUser,
            init: (XdArticleComment.() -> Unit)? = null
        ): XdArticleComment {
            return this.new {
                PrimitiveAssociationSemantics.setBlobWithFixedNewlines(entity, "text", text)
                this.author = author
                this.article = article
                // Set here as well as in beforeFlush so the project is already correct before the
                // first flush.
                project = article.project
                init?.invoke(this)
            }
        }
    }
}

val XdUserGroup.securedArticleComments: XdMutableQuery<XdBaseArticleComment> by xdLink0_N(XdBaseArticleComment::permittedGroup)

val XdUser.visibleArticleComments: XdMutableQuery<XdBaseArticleComment> by xdLink0_N(XdBaseArticleComment::permittedUser)

/**
 * Cascade on delete removes a user's draft comments together with the user.
 */
val XdUser.draftArticleComments: XdMutableQuery<XdDraftArticleComment> by xdLink0_N(
  XdDraftArticleComment::owner,
  onDelete = OnDeletePolicy.CASCADE,
  onTargetDelete = OnDeletePolicy.FAIL
)

val XdIssue.mentionedInArticleComments: XdMutableQuery<XdArticleComment> by xdLink0_N(XdArticleComment::mentionedIssues)

val XdArticle.mentionedInArticleComments: XdMutableQuery<XdArticleComment> by xdLink0_N(XdArticleComment::mentionedArticles)

/**
 * Returns the first matching draft or null; a user with several drafts for the same new comment
 * gets whichever the query yields first.
 */
fun XdArticle.findCommentDraft(user: XdUser = loggedInUser): XdDraftArticleComment? {
  // a draft of a new comment has no text metadata
  return user.draftArticleComments
    .filter { (it.article eq this@findCommentDraft) and (it.textMetadata eq null) }
    .firstOrNull()
}

@ApiMethod(scopes = [])
@ApiSince("2024.1")
@ApiDoc("The set of comments that are pinned in the article.")
val XdArticle.pinnedComments: List<XdArticleComment> get() {
  // Comparing with eq true leaves out comments whose pinned flag is false or unset.
  return comments.filter { it.isPinned eq true }.toList()
}
