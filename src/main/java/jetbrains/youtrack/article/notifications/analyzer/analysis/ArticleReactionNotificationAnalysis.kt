/*
 * Registers the reaction analysis as a Spring component, so the pool collects it and sorts it at
 * order 1. It never skips an article, and inside a transaction it feeds the accumulator's
 * notifiable secure events to an ArticleReactionAnalyzer that writes into the given result.
 */
package jetbrains.youtrack.article.notifications.analyzer.analysis

import jetbrains.youtrack.article.notifications.analyzer.ArticleNotificationAnalysisResultImpl
import jetbrains.youtrack.core.transactional
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator
import org.springframework.stereotype.Component

@Component
class ArticleReactionNotificationAnalysis : ArticleNotificationAnalysis {

    override fun getOrder() = 1

    override fun getLogInfo() = "article user reaction analysis"

    /**
     * Returns false for any article and accumulator, so reactions are analyzed every time.
     */
    override fun shouldSkip(article: XdArticle, mergeAccumulator: EventMergeAccumulator) = false

    override fun analyze(article: XdArticle, mergeAccumulator: EventMergeAccumulator,
                         result: ArticleNotificationAnalysisResultImpl) {
        transactional {
            ArticleReactionAnalyzer(result).analyze(mergeAccumulator.notifiableSecureEvents)
        }
    }
}
