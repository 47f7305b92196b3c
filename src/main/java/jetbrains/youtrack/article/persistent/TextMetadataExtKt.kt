/*
 * Adds comment and draft-comment links and a last-activity time to text metadata, plus helpers
 * built on them. Metadata counts as a draft while parentDraftComment is set. copy makes a new
 * entity via copyFrom, which copies field name, offsets and uuid and can move comments and drafts
 * onto the copy.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.youtrack.article.gaprest.originArticle
import jetbrains.youtrack.core.persistent.article.XdTextMetadata
import jetbrains.youtrack.core.persistent.user.XdUser

import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdRequiredDateTimeProp
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.matches
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList

import org.joda.time.DateTime

val XdTextMetadata.comments: XdMutableQuery<XdArticleComment> by xdLink0_N(XdArticleComment::textMetadata, onTargetDelete = OnDeletePolicy.CLEAR)

var XdTextMetadata.parentDraftComment by xdLink0_1(XdDraftArticleComment, onTargetDelete = OnDeletePolicy.CLEAR)

var XdTextMetadata.lastActivity: DateTime by xdRequiredDateTimeProp()

fun XdTextMetadata.isDraft() = parentDraftComment != null

fun XdTextMetadata.findChildDraftComment(user: XdUser): XdDraftArticleComment? {
    // Matches the user's drafts by origin article and by metadata uuid, not entity identity, so
    // copies sharing the uuid also match.
    return user.draftArticleComments.query(
            (XdDraftArticleComment::article eq originArticle) and
                    (XdDraftArticleComment::textMetadata matches (XdTextMetadata::uuid eq uuid))
    ).firstOrNull()
}

fun XdTextMetadata.addDraftComment(draft: XdDraftArticleComment? = null) {
    // Only metadata without comments gets a draft; with no draft given, creating a new one needs a
    // non-null originArticle.
    if (comments.isEmpty) {
        val comment = draft ?: XdDraftArticleComment.new {
            this.article = this@addDraftComment.originArticle!!
            this.textMetadata = this@addDraftComment
        }
        parentDraftComment = comment
    }
}

fun XdTextMetadata.deleteAsDraft() {
    parentDraftComment?.delete()
    delete()
}

fun XdTextMetadata.copyFrom(that: XdTextMetadata, copyComments: Boolean) {
    textFieldName = that.textFieldName
    startOffset = that.startOffset
    endOffset = that.endOffset
    uuid = that.uuid

    if (copyComments) {
        // Iterates a snapshot list because the loop removes items from the same link.
        that.comments.toList().forEach { comment ->
            comment.textMetadata = this
            that.comments.remove(comment)
        }
        parentDraftComment = that.parentDraftComment
        // Drafts pointing at the source are found by query and re-pointed to the copy.
        XdDraftArticleComment.query(XdDraftArticleComment::textMetadata eq that).asSequence().forEach { comment ->
            comment.textMetadata = this
        }
    }
}

fun XdTextMetadata.copy(copyComments: Boolean): XdTextMetadata {
    val result = XdTextMetadata.new()
    result.copyFrom(this, copyComments)
    result.resolved = resolved
    return result
}
