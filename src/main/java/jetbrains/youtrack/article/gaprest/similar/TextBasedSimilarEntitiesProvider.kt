/*
 * Supplies similar issues and articles for a summary, description and user by delegating both
 * queries to SimilarEntitiesCalculator.
 */
package jetbrains.youtrack.article.gaprest.similar

import java.util.HashMap
import jetbrains.charisma.service.SimilarEntitiesCalculator
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdQuery

open class TextBasedSimilarEntitiesProvider(private val summary: String,
                                            private val description: String,
                                            private val user: XdUser) : SimilarEntitiesProvider {

  /**
   * The same entityIdScoreMap is passed through to the calculator together with the query text,
   * user and a constant true flag.
   */
  override fun getIssues(entityIdScoreMap: HashMap<EntityId, Float>): XdQuery<XdIssue> =
    SimilarEntitiesCalculator.findSimilarIssues(summary, description, user,
        true,
        entityIdScoreMap)

  /**
   * Unlike the issue query, this call takes no boolean flag.
   */
  override fun getArticles(entityIdScoreMap: HashMap<EntityId, Float>): XdQuery<XdArticle> =
    SimilarEntitiesCalculator.findSimilarArticles(summary, description, user,
        entityIdScoreMap)
}
