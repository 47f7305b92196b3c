package jetbrains.youtrack.article.persistent

import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiMethod
import jetbrains.youtrack.core.annotations.ApiSince
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.loggedInUser

import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.toList
import kotlinx.dnq.xdLink0_N

val XdUserGroup.securedArticleComments by xdLink0_N(XdBaseArticleComment::permittedGroups)

val XdUser.visibleArticleComments by xdLink0_N(XdBaseArticleComment::permittedUsers)

/**
 * Deleting a user cascades to that user's draft comments.
 */
val XdUser.draftArticleComments by xdLink0_N(
  XdDraftArticleComment::author,
  onDelete = OnDeletePolicy.CASCADE,
  onTargetDelete = OnDeletePolicy.FAIL
)

val XdIssue.mentionedInArticleComments by xdLink0_N(XdArticleComment::mentionedIssues)

val XdArticle.mentionedInArticleComments by xdLink0_N(XdArticleComment::mentionedArticles)

/**
 * Defaults to the logged-in user and returns null when no matching draft exists; drafts that carry
 * text metadata are excluded, and if several match, only the first is returned.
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
fun XdArticle.getPinnedComments(): List<XdArticleComment> {
  // Only comments whose isPinned is exactly true are included.
  return comments.filter { it.isPinned eq true }.toList()
}
