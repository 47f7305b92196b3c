/*
 * Represents a draft comment on an article, kept in the transient store until it is published as a
 * regular XdArticleComment. `new` sets the logged-in user as owner before running the caller's
 * init. `report` and `reportInline` copy the draft's fields into a new comment, move its
 * attachments onto the article and the comment, and then delete the draft. Attachments added to
 * the draft stay flagged as drafts until that move clears the flag.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.TransientStoreContainer
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.persistent.article.XdTextMetadata
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.loggedInUserOrNull
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.addAll
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1

@ApiJsDocIgnore
open class XdDraftArticleComment(entity: Entity) : XdBaseArticleComment(entity) {
    companion object : XdNaturalEntityType<XdDraftArticleComment>("DraftArticleComment", TransientStoreContainer) {
        override fun new(init: XdDraftArticleComment.() -> Unit): XdDraftArticleComment {
            return super.new {
                // The owner is set before `init()` runs, so `init` can replace it. If nobody is
                // logged in, the owner stays unset unless `init` sets it.
                loggedInUserOrNull?.let { user ->
                    owner = user
                }
                init()
            }
        }
    }

    override var article: XdArticle by xdLink1(
        XdArticle,
        onTargetDelete = OnDeletePolicy.CASCADE
    )

    var owner: XdUser by xdLink1(XdUser::draftArticleComments, onDelete = OnDeletePolicy.CLEAR)

    override var textMetadata: XdTextMetadata? by xdLink0_1(XdTextMetadata, onTargetDelete = OnDeletePolicy.CASCADE)

    var updatedBy: XdUser?
        get() = owner
        set(user) {
            // Assigning null leaves the current owner in place, so this setter can never clear the
            // owner link.
            owner = user ?: owner
        }

    val author: XdUser
        get() = owner

    override val permittedOwner: XdUser
        get() = owner

    val project: XdProject
        get() = article.project

    fun report(): XdArticleComment {
        // Only drafts without text metadata can be published here; inline drafts must go through
        // `reportInline`, which attaches the metadata.
        if (textMetadata != null) {
            throw IllegalStateException("Cannot report inline comments with 'report' method. Use 'reportInline'")
        }
        val comment = XdArticleComment.new()
        copyFromDraft(this, comment)
        moveAttachmentsToArticle(comment)
        // The draft is deleted last, because copying and moving attachments still read its links.
        delete()
        return comment
    }

    fun reportInline(metadata: XdTextMetadata): XdArticleComment {
        val comment = XdArticleComment.new()
        copyFromDraft(this, comment)
        moveAttachmentsToArticle(comment)
        comment.textMetadata = metadata
        // Detaches the metadata from the draft, so it belongs only to the new comment before the
        // draft is deleted.
        metadata.parentDraftComment = null
        delete()
        return comment
    }

    private fun copyFromDraft(draft: XdDraftArticleComment, comment: XdArticleComment) {
        comment.article = draft.article
        comment.author = draft.owner
        comment.text = draft.text
        comment.permittedUser.addAll(draft.permittedUser)
        comment.permittedGroup.addAll(draft.permittedGroup)
        // The project comes from the article that was just copied, so it follows the article.
        comment.project = comment.article.project
        comment.markdownEmbeddings.addAll(draft.markdownEmbeddings)
    }

    private fun moveAttachmentsToArticle(comment: XdArticleComment) {
        for (attachment in attachments) {
            // Clears the draft marker that `addAttachment` set.
            attachment.entity.deleteProperty("draft")
            article.attachments.add(attachment)
            attachment.article = article
            comment.attachments.add(attachment)
            attachment.created = comment.created
            // Unrestricted attachments on a secured draft take the draft's permitted users and
            // groups. Attachments that are already secured keep their own lists.
            if (isSecured && !attachment.isSecured) {
                attachment.permittedGroup.addAll(permittedGroup)
                attachment.permittedUser.addAll(permittedUser)
            }
        }
    }

    override fun addAttachment(attachment: XdBaseArticleAttachment) {
        attachment.draft = true
        attachments.add(attachment)
        attachment.article = article
    }

    override fun removeAttachment(attachment: XdBaseArticleAttachment) {
        attachments.remove(attachment)
        // The attachment entity is not deleted here; its content is dropped and it is flagged as
        // removed.
        attachment.content = null
        attachment.removed = true
    }
}
