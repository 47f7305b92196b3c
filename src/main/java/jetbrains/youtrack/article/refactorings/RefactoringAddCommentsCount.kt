/*
 * Sets each article's commentsCount to the current size of its comments query, walking all
 * articles in batches. The refactoring is marked applied only after the whole loop completes.
 */
package jetbrains.youtrack.article.refactorings

import jetbrains.youtrack.article.persistent.comments
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.refactoring.processInBatches
import kotlinx.dnq.query.size

open class RefactoringAddCommentsCount : XdRefactoring() {
    override fun apply() {
        XdArticle.all().processInBatches { article ->
            article.commentsCount = article.comments.size()
        }
        markApplied()
    }
}
