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
        .map { it.transientEntity.toXd<XdArticle>() }
        .filter { it.getSafe(XdArticle::project) != null && it.needsNumber() }
        .forEach { a -> a.numberInProject = (a.project.articles.asSequence().filter { !it.needsNumber() }.maxOfOrNull { it.numberInProject } ?: 0) + 1 }
}
