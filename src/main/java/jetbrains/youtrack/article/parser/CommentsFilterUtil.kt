/*
 * Finds the articles a given user has commented on, as a query over that user's article comments.
 */
package jetbrains.youtrack.article.parser

import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.security.articleCommentSecurityService
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.persistent.filter.applyReadPermissions

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query

fun XdUser.getCommentedArticles(): XdQuery<XdArticle> {
    val articleComments = XdArticleComment.query(XdArticleComment::author eq this).let {
        val current = loggedInUser
        // Comments are restricted by READ_ARTICLE_COMMENT for the logged-in viewer only when the
        // viewer is another user. A user's own comments all count.
        if (this != current) {
            it.applyReadPermissions(current, Permission.READ_ARTICLE_COMMENT, XdArticleComment, articleCommentSecurityService)
        } else {
            it
        }
    }
    // mapDistinct yields each article once, even when the user commented on it several times.
    return articleComments.mapDistinct(XdArticleComment::article)
}
