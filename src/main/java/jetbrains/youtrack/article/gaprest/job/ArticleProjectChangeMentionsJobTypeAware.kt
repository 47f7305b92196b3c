/*
 * Finds the project-change-mentions user jobs tied to an entity. For an article, it queries the
 * jobs whose article link equals that article. For any other entity, it returns an empty job query
 * rather than null, so the result can always be iterated.
 */
package jetbrains.youtrack.article.gaprest.job

import jetbrains.charisma.executor.UserJobTypeAware
import jetbrains.youtrack.api.executor.XdUserJob
import jetbrains.youtrack.article.persistent.job.XdArticleProjectChangeMentionsUserJob
import jetbrains.youtrack.article.persistent.XdArticle
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
open class ArticleProjectChangeMentionsJobTypeAware : UserJobTypeAware {

  override fun getJobsForEntity(entity: XdEntity): XdQuery<XdUserJob> {
    return when (entity) {
      is XdArticle -> XdArticleProjectChangeMentionsUserJob.query(XdArticleProjectChangeMentionsUserJob::article.eq(entity))
      else -> XdUserJob.emptyQuery()
    }
  }
}
