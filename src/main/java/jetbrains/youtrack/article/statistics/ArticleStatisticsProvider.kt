/*
 * Reports article statistics under the feature name Article by counting all articles inside a
 * transaction.
 */
package jetbrains.youtrack.article.statistics

import jetbrains.charisma.statistics.StateProvider
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.transactional

import kotlinx.dnq.query.size

import org.springframework.stereotype.Service

@Service
open class ArticleStatisticsProvider : StateProvider {
  override val featureName: String = "Article"

  /**
   * This is a getter, so the count is recomputed on every access.
   */
  override val intParams: Map<String, Int>
    get() = transactional {
      mapOf("articlesCount" to XdArticle.all().size())
    }
}
