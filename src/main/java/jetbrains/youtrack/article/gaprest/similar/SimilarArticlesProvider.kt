/*
 * Finds articles similar to one article by passing its text to SimilarEntitiesCalculator. It never
 * finds issues.
 */
package jetbrains.youtrack.article.gaprest.similar

import java.util.HashMap

import jetbrains.charisma.service.SimilarEntitiesCalculator
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.XdBaseArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.exclude

open class SimilarArticlesProvider(val article: XdBaseArticle, val user: XdUser) : SimilarEntitiesProvider {
    /**
     * An empty query means article searches never list any issues.
     */
    override fun getIssues(entityIdScoreMap: HashMap<EntityId, Float>): XdQuery<XdIssue> = XdIssue.emptyQuery()

    override fun getArticles(entityIdScoreMap: HashMap<EntityId, Float>): XdQuery<XdArticle> {
        // A null summary or description is searched as an empty string, so the calculator always
        // gets text.
        val summary = article.summary ?: ""
        val description = article.description ?: ""
        // The source article is left out of its own results. If it is not an XdArticle, the cast
        // gives null.
        return SimilarEntitiesCalculator.findSimilarArticles(summary, description, user, entityIdScoreMap).exclude(article as? XdArticle)
    }
}
