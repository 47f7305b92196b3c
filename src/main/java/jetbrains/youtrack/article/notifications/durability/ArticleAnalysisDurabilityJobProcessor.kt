/*
 * Spring service that the article analysis lifecycle autowires. Each durability job it creates is
 * an article analysis job, and it runs them on the article analysis thread pool passed to the base
 * processor.
 */
package jetbrains.youtrack.article.notifications.durability

import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.job.AbstractJob
import jetbrains.youtrack.notifications.durability.AnalysisDurabilityJob
import jetbrains.youtrack.notifications.durability.DurabilityJob
import jetbrains.youtrack.notifications.durability.DurabilityJobProcessor
import org.springframework.stereotype.Service

@Service("articleAnalysisDurabilityJobProcessor")
@LocalScoped
open class ArticleAnalysisDurabilityJobProcessor(threadPool: ArticleAnalysisJobThreadPool) : DurabilityJobProcessor(threadPool) {
    override fun createDurabilityJob(): DurabilityJob = ArticleAnalysisDurabilityJob()

    /**
     * Matches any AnalysisDurabilityJob, whatever its event type.
     */
    override fun isApplicable(oldJob: AbstractJob) = oldJob is AnalysisDurabilityJob<*>
}
