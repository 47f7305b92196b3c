/*
 * Spring thread pool named "article-analysis", sized by the configured maxPoolSize.
 */
package jetbrains.youtrack.article.notifications.durability

import jetbrains.youtrack.core.job.AbstractJobThreadPool
import org.springframework.stereotype.Component

@Component
class ArticleAnalysisJobThreadPool : AbstractJobThreadPool("article-analysis", maxPoolSize)
