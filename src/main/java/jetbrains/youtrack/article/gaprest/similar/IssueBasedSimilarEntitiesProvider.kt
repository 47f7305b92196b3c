/*
 * Finds issues and articles similar to one issue, as seen by one user, by passing both lookups to
 * SimilarEntitiesCalculator. Each lookup gets the caller's map from entity ids to scores.
 */
package jetbrains.youtrack.article.gaprest.similar

import java.util.HashMap

import jetbrains.charisma.service.SimilarEntitiesCalculator
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser

import kotlinx.dnq.query.XdQuery

open class IssueBasedSimilarEntitiesProvider(private val issue: XdIssue, private val user: XdUser) : SimilarEntitiesProvider {

    /**
     * Besides the map, the issue and user go to the calculator with a fixed true flag.
     */
    override fun getIssues(entityIdScoreMap: HashMap<EntityId, Float>): XdQuery<XdIssue> =
        SimilarEntitiesCalculator.findSimilarIssues(issue, user, true, entityIdScoreMap)

    override fun getArticles(entityIdScoreMap: HashMap<EntityId, Float>): XdQuery<XdArticle> =
        SimilarEntitiesCalculator.findSimilarArticles(issue, user, entityIdScoreMap)
}
