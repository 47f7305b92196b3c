// Host stand-in: the next free number of an article in a project.
package jetbrains.youtrack.core.persistent

import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.articles
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.asSequence

object articleNumberProvider {
    /** One more than the highest number of the project's articles, deleted ones included. */
    fun next(project: XdProject): Long = (project.articles.asSequence().maxOfOrNull(XdArticle::numberInProject) ?: 0L) + 1
}
