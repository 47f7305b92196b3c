/*
 * Makes a comment's visibility match a thread's first comment: the target's settings are cleared,
 * then the first comment's permitted users and groups are added.
 */
@file:JvmName("InlineCommentListenerKt")

package jetbrains.youtrack.article.persistent.listeners

import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.XdBaseArticleComment
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.plus

fun XdBaseArticleComment.copyVisibility(firstComment: XdArticleComment) {
    removeVisibilitySettings()
    val (users, groups) = getAccessSettings(firstComment)
    permittedGroup.addAll(groups)
    permittedUser.addAll(users)
}

private fun XdBaseArticleComment.getAccessSettings(firstComment: XdArticleComment): Pair<XdQuery<XdUser>, XdQuery<XdUserGroup>> {
    // An unsecured first comment yields empty sets, so nothing is added after clearing.
    if (!firstComment.isSecured) {
        return Pair(XdUser.emptyQuery(), XdUserGroup.emptyQuery())
    }
    // When owners differ, the first comment's owner is added as a permitted user so that owner
    // keeps access to the copied comment.
    return if (firstComment.permittedOwner != permittedOwner) {
        Pair(firstComment.permittedUser + firstComment.permittedOwner, firstComment.permittedGroup)
    } else {
        Pair(firstComment.permittedUser, firstComment.permittedGroup)
    }
}
