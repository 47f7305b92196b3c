// Host stand-in: the host numbers each new article in its project (P-A-1, P-A-2, ...) at flush.
package jetbrains.youtrack.core.persistent

import jetbrains.exodus.database.EntityChangeType
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.exodus.database.TransientStoreListener
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.articles
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.toXd
import kotlinx.dnq.util.getSafe

object ArticleNumbering : TransientStoreListener {
    fun next(project: XdProject): Long = (project.articles.asSequence().maxOfOrNull { it.numberInProject } ?: 0) + 1

    override fun beforeConstraints(changes: List<TransientEntityChange>) = changes
        .filter { it.changeType == EntityChangeType.ADD && it.transientEntity.type == XdArticle.entityType }
        .map { it.transientEntity.toXd<XdArticle>() }
        .filter { it.numberInProject == 0L && it.getSafe(XdArticle::project) != null }
        .forEach { it.numberInProject = next(it.project) }
}
