/*
 * Configures the generic bidirectional-mentions refactoring for article comments. It names the
 * article and issue collections that hold reverse links to a comment. It also selects which
 * comments are scanned as sources of mentions.
 */
package jetbrains.youtrack.article.refactorings

import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.article.persistent.mentionedInArticleComments
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.refactoring.RefactoringBidirectionalMentions
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.filter
import kotlin.reflect.KProperty1

class RefactoringBidirectionalArticleCommentMentions : RefactoringBidirectionalMentions<XdArticleComment>() {

    /**
     * Collections on the mentioned article or issue that list the comments mentioning it.
     */
    override val backwardArticleProperty: KProperty1<XdArticle, XdMutableQuery<XdArticleComment>> = XdArticle::mentionedInArticleComments
    override val backwardIssueProperty: KProperty1<XdIssue, XdMutableQuery<XdArticleComment>> = XdIssue::mentionedInArticleComments

    /**
     * Rebuilt on each access. Comments whose article is deleted, or which mention neither an issue
     * nor an article, are not sources.
     */
    override val mentionProviders: XdQuery<XdArticleComment> get() = XdArticleComment.filter {
        (it.article.deleted eq false) and ((it.mentionedIssues.isNotEmpty()) or (it.mentionedArticles.isNotEmpty()))
    }
}
