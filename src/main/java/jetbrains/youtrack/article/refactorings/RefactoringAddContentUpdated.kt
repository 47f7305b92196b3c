/*
 * Copies each article's updated value into contentUpdated, in batches over all articles, then
 * marks the refactoring applied once every article is done.
 */
package jetbrains.youtrack.article.refactorings

import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.refactoring.processInBatches

open class RefactoringAddContentUpdated : XdRefactoring() {
    override fun apply() {
        XdArticle.all().processInBatches {
            it.contentUpdated = it.updated
        }
        markApplied()
    }
}
