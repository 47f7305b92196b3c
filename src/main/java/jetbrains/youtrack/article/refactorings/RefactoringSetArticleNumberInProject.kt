package jetbrains.youtrack.article.refactorings

import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.refactoring.processInBatches
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy

/** Numbers the articles that have no number in their project yet, oldest first. */
class RefactoringSetArticleNumberInProject : XdRefactoring() {
    override fun apply() {
        XdArticle.query(XdArticle::numberInProject eq 0L).sortedBy(XdArticle::created).processInBatches(batchSize = 100, block = ArticleNumberInProjectSetter)
        markApplied()
    }
}
