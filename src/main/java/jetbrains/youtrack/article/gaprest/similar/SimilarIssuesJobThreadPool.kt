/*
 * Spring-managed job thread pool named "similar-issues-response", sized by maxPoolSize.
 */
package jetbrains.youtrack.article.gaprest.similar

import jetbrains.youtrack.core.job.AbstractJobThreadPool
import org.springframework.stereotype.Component

@Component
class SimilarIssuesJobThreadPool : AbstractJobThreadPool("similar-issues-response", maxPoolSize)
