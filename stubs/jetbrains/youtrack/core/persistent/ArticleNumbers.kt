// Host stand-in: the host numbers each new article in its project (P-A-1, P-A-2, ...) at flush, and gives an
// article that moves to another project the next number there.
package jetbrains.youtrack.core.persistent

import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.database.TransientStoreListener
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.articles
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.toXd
import kotlinx.dnq.util.getSafe
import kotlinx.dnq.util.hasChanges

/** Registered after the module's listeners: they move a new article to its parent's project, and a moved one's children with it. */
object ArticleNumbering : TransientStoreListener {
    private fun XdArticle.needsNumber() =
        if (isNew) numberInProject == 0L else hasChanges(XdArticle::project) && !hasChanges(XdArticle::numberInProject)

    override fun beforeConstraints(changes: List<TransientEntityChange>) = changes
        .filter { it.transientEntity.type == XdArticle.entityType && !it.transientEntity.isRemoved }
        .mapNotNull { it.transientEntity.toXd<XdArticle>().getSafe(XdArticle::project) }.distinct()
        .forEach { project ->
            // Numbered together, in their old order: a moved one may get back its old number, which is no change
            val (waiting, numbered) = project.articles.asSequence().partition { it.needsNumber() }
            var last = numbered.maxOfOrNull { it.numberInProject } ?: 0
            waiting.sortedWith(compareBy({ it.numberInProject }, { it.entity.id })).forEach { it.numberInProject = ++last }
        }
}
