/*
 * Deletes every article and then every article draft of a project that is being deleted. Each set
 * is processed in batches of 100, and each batch reports progress through a message that names the
 * project.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.listeners.ProjectDeleteHandler
import jetbrains.youtrack.refactoring.processInBatchesReducingSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
open class ArticleProjectDeleteHandler : ProjectDeleteHandler {
    override fun handleDelete(project: XdProject) {
        // The name is read once and placed in both progress messages; the %d placeholder is left
        // for the batch helper to fill.
        val name = project.name
        XdArticle.query(XdArticle::project eq project).processInBatchesReducingSequence("%d articles deleted in project $name", 100) {
            it.delete()
        }
        XdArticleDraft.query(XdArticleDraft::project eq project).processInBatchesReducingSequence("%d article drafts deleted in project $name", 100) {
            it.delete()
        }
    }
}
