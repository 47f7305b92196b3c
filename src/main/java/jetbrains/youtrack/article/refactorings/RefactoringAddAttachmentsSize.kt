/*
 * Recomputes the stored attachment size of every article through recalculateAttachmentsSize, in
 * batches and with no deleted filter. The refactoring is then marked applied, which is reached
 * only if the loop finishes without throwing.
 */
package jetbrains.youtrack.article.refactorings

import jetbrains.youtrack.article.persistent.listeners.recalculateAttachmentsSize
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.refactoring.processInBatches
import org.springframework.stereotype.Component

@Component
open class RefactoringAddAttachmentsSize : XdRefactoring() {
    override fun apply() {
        XdArticle.all().processInBatches {
            it.recalculateAttachmentsSize()
        }
        markApplied()
    }
}
