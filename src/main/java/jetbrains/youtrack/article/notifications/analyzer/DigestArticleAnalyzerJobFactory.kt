/*
 * Spring component that ties the XdArticle entity type to digest analysis by creating a
 * DigestArticleAnalyzerJob for a given event merge.
 */
package jetbrains.youtrack.article.notifications.analyzer

import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.notifications.analyzer.AbstractAnalyzerJob
import jetbrains.youtrack.notifications.analyzer.AnalyzerJobFactory

import org.springframework.stereotype.Component

@Component
class DigestArticleAnalyzerJobFactory : AnalyzerJobFactory {
    override val containerEntityType: String
        get() = XdArticle.entityType

    /**
     * Each call builds a new job and passes the merge through unchanged.
     */
    override fun createAnalyzerJob(merge: EventMerge): AbstractAnalyzerJob = DigestArticleAnalyzerJob(merge)
}
