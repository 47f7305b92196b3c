/*
 * Runs the article mention analyzer inside a transaction over the merge's notifiable secure
 * events, so mention reasons land in the shared result.
 */
package jetbrains.youtrack.article.notifications.analyzer.analysis

import jetbrains.youtrack.article.notifications.analyzer.ArticleNotificationAnalysisResultImpl
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.transactional
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator
import org.springframework.stereotype.Component

@Component
class ArticleMentionNotificationAnalysis : ArticleNotificationAnalysis {
    /**
     * Never skipped, whatever the article or merge.
     */
    override fun shouldSkip(article: XdArticle, mergeAccumulator: EventMergeAccumulator): Boolean {
        return false
    }

    override fun analyze(article: XdArticle, mergeAccumulator: EventMergeAccumulator, result: ArticleNotificationAnalysisResultImpl) {
        transactional {
            ArticleMentionAnalyzer(result)
                    .analyze(mergeAccumulator.notifiableSecureEvents)
        }
    }

    /**
     * 0 is the lowest order among the article analyses, so under Spring's Ordered contract it
     * precedes 3 and 4.
     */
    override fun getOrder() = 0

    override fun getLogInfo() = "article user mentions analysis"
}
