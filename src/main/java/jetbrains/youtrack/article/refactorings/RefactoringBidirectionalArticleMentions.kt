/*
 * Configures the generic bidirectional-mentions refactoring for articles. It names the article and
 * issue collections that hold reverse links to an article. It also selects which articles are
 * scanned as mention sources.
 */
package jetbrains.youtrack.article.refactorings

import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.mentionedInArticles
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.refactoring.RefactoringBidirectionalMentions
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.filter
import kotlin.reflect.KProperty1

class RefactoringBidirectionalArticleMentions : RefactoringBidirectionalMentions<XdArticle>() {

    /**
     * Collections on the mentioned article or issue that list the articles mentioning it.
     */
    override val backwardArticleProperty: KProperty1<XdArticle, XdMutableQuery<XdArticle>> = XdArticle::mentionedInArticles
    override val backwardIssueProperty: KProperty1<XdIssue, XdMutableQuery<XdArticle>> = XdIssue::mentionedInArticles

    /**
     * Rebuilt on each access. Only non-deleted articles that mention at least one issue or article
     * are sources.
     */
    override val mentionProviders: XdQuery<XdArticle> get() = XdArticle.filter {
        (it.deleted eq false) and ((it.mentionedIssues.isNotEmpty()) or (it.mentionedArticles.isNotEmpty()))
    }
}
