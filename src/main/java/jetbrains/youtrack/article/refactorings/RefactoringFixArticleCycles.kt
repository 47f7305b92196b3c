/*
 * Clears the parent of every article that is its own parent, logging each one, then marks the
 * refactoring applied. It runs when the base check allows it or when a configuration parameter
 * named by its key is set.
 */
package jetbrains.youtrack.article.refactorings

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.refactoring.processInBatches
import mu.KLogging

class RefactoringFixArticleCycles : XdRefactoring() {
    companion object  : KLogging(){
        const val REFACTORING_KEY = "jetbrains.youtrack.article.refactorings.RefactoringFixArticleCycles"
    }

    /**
     * Any value of the parameter enables the run; only a missing parameter leaves the decision to
     * the base check.
     */
    override fun shouldApply() = super.shouldApply() || ConfigurationParameter.getParameter(REFACTORING_KEY) != null

    override fun apply() {
        XdArticle.all().processInBatches { article ->
            if (article.parentArticle == article) {
                logger.info("Article ${article.idReadable} (${article.xdId}) has itself as a parent. Removing parent.")
                article.parentArticle = null
            }
        }

        markApplied()
    }
}
