/*
 * Copies each article comment's project from its article, in batches, then records the refactoring
 * as applied.
 */
package jetbrains.youtrack.article.refactorings

import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.refactoring.processInBatches

open class RefactoringFixArticleCommentProjects : XdRefactoring() {
    override fun apply() {
        XdArticleComment.all().processInBatches { comment ->
            comment.project = comment.article.project
        }
        // Reached only after every comment is processed; an exception during batching skips it.
        markApplied()
    }
}
