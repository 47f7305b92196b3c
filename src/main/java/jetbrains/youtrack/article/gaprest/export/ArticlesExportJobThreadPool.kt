/*
 * Spring component that gives article export jobs a thread pool named articles-export, sized by
 * getMaxPoolSize.
 */
package jetbrains.youtrack.article.gaprest.export

import jetbrains.youtrack.core.job.AbstractJobThreadPool
import org.springframework.stereotype.Component

@Component
class ArticlesExportJobThreadPool : AbstractJobThreadPool("articles-export", getMaxPoolSize())
