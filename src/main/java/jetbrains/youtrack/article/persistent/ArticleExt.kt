package jetbrains.youtrack.article.persistent

import jetbrains.youtrack.article.security.articleSecurityService
import jetbrains.youtrack.core.annotations.Access
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiDocReturns
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiProperty
import jetbrains.youtrack.core.annotations.ApiPropertyAccess
import jetbrains.youtrack.core.annotations.ApiScope
import jetbrains.youtrack.core.annotations.ApiSince
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.isAccessible
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.tags
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.util.hasChanges

@ApiProperty(
        access = [ApiPropertyAccess(scope = ApiScope.WORKFLOW)]
)
@ApiDoc("The set of attachments that are attached to the article.")
val XdBaseArticle.attachments
    by xdLink0_N(XdBaseArticleAttachment, null, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

var XdArticle.totalAttachmentSize by xdLongProp()

@ApiProperty(
        access = [ApiPropertyAccess(scope = ApiScope.WORKFLOW, access = Access.R),
            ApiPropertyAccess(scope = ApiScope.PLUGIN, access = Access.RW)]
)
@ApiDoc("A list of comments for the article.")
val XdArticle.comments
    by xdChildren0_N(XdArticleComment::article)

@get:ApiMethod(
        scopes = [ApiScope.WORKFLOW]
)
@get:ApiDoc("""
The set of comments that are edited in the current transaction.
Comments that are added and removed are not considered to be edited.
Instead, these are represented by the `article.comments.added` and `article.comments.removed` properties.
""")
val XdArticle.editedComments: Iterable<XdArticleComment>
    get() {
        return comments.asIterable().filter {
            // Excludes comments new in this transaction, which appear under comments.added. Also
            // excludes comments with no changes and comments the current user cannot read.
            !it.isNew && it.hasChanges() && it.isAccessible(Operation.READ)
        }
    }

/**
 * Check if the article is accessible to the given user according to a security context
 * @param[operation] Operation for which to check access.
 * @param[user] A user, for which the security context is checked.
 * @return true if the article is accessible to the user, otherwise false.
 */
fun XdArticle.isAccessible(operation: Operation, user: XdUser = loggedInUser): Boolean {
    // When no user is passed, access is checked for the logged-in user.
    return articleSecurityService.isAccessible(this, operation, user)
}

/**
 * Remove article tag from article
 * @param[name] Name of tag to remove.
 * @return instance of removed XdIssueTag or null if the article doesn't have tag with [name] or the user has no permission to remove it.
 */
@ApiMethod(
        scopes = [ApiScope.WORKFLOW]
)
@ApiDoc("""
Removes a tag with the specified name from an article. If the specified tag is not attached to the article, nothing happens.
This method first searches through tags owned by the current user, then through all other visible tags.
        |@example
        |article.removeTag('waiting for review');
""")
@ApiSince("2023.1")
@ApiDocReturns("The tag that has been removed from the article.")
fun XdArticle.removeTag(
        @ApiDoc("The name of the tag to remove from the article.")
        name: String): XdIssueTag? {
    // Tags the current user owns sort first, because false sorts before true. sortedWith is
    // stable, so each group keeps its query order. For example, [other's A, own B, other's C]
    // becomes [B, A, C].
    val sortedTags = tags
            .query(XdIssueTag::name eq name)
            .toList()
            .sortedWith(Comparator<XdIssueTag> { a, b -> (a.owner != loggedInUser).compareTo(b.owner != loggedInUser) })

    // Only the first tag the user may untag is removed, so duplicates with the same name stay. If
    // no match is permitted, null is returned and nothing changes.
    val tag = sortedTags.firstOrNull { it.canTagUntagArticle(this) } ?: return null
    tags.remove(tag)
    return tag
}

/**
 * Add article tag to [this] article. If the user doesn't have the requested tag, it will be created (if possible).
 * @param[name] Tag's name.
 * @return Instance of XdIssueTag or null when the requested tag can't be found or created.
 */
@ApiMethod(
        scopes = [ApiScope.WORKFLOW]
)
@ApiDoc("""
Adds a tag with the specified name to an article. YouTrack adds the first matching tag that is visible to the current user.
If a match is not found, a new private tag is created for the current user.
        |@example
        |article.addTag('review');
""")
@ApiSince("2023.1")
@ApiDocReturns("The tag that has been added to the article.")
fun XdArticle.addTag(
        @ApiDoc("The name of the tag to add to the article.")
        name: String): XdIssueTag? {
    // If the tag can be neither found nor created, null is returned and the article is untouched.
    val issueTag = XdIssueTag.findOrCreate(loggedInUser, name) ?: return null
    // Without permission the tag is not attached to the article.
    if (issueTag.canTagUntagArticle(this, loggedInUser)) {
        issueTag.articles.add(this)
    }
    return issueTag
}

val XdBaseArticle.embeddedAttachments
    by xdLink0_N(XdArticleAttachment::embeddedIntoDocument, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)

val XdArticleComment.embeddedAttachments
    by xdLink0_N(XdArticleAttachment::embeddedIntoComments, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
