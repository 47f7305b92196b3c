package jetbrains.youtrack.article.gaprest.export

import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.job.AbstractLocalJobProcessor
import jetbrains.youtrack.core.job.LocalJob
import org.springframework.stereotype.Component

/**
 * This bean name must match the string articlesExportJobProcessor looks up.
 */
@Component("articlesExportJobProcessor")
@LocalScoped
open class ArticlesExportJobProcessor(threadPool : ArticlesExportJobThreadPool) :
    AbstractLocalJobProcessor<LocalJob>(threadPool)
