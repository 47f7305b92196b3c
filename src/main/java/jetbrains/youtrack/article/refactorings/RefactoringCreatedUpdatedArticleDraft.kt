package jetbrains.youtrack.article.refactorings

import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.refactoring.processInBatches
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.or
import kotlinx.dnq.query.query

/** Gives drafts without a creation or update time one: the other of the two, else the time of the run. */
class RefactoringCreatedUpdatedArticleDraft : XdRefactoring() {
    override fun apply() {
        val now = System.currentTimeMillis()
        XdArticleDraft.query((XdArticleDraft::created eq 0L) or (XdArticleDraft::updated eq 0L)).processInBatches { draft ->
            if (draft.created == 0L) draft.created = draft.updated.takeIf { it != 0L } ?: now
            if (draft.updated == 0L) draft.updated = draft.created
        }
        markApplied()
    }
}
