/*
 * One article notification analysis step: shouldSkip decides whether a merge is handled, analyze
 * writes findings into the mutable result, and Ordered ranks the steps.
 */
package jetbrains.youtrack.article.notifications.analyzer.analysis

import jetbrains.youtrack.article.notifications.analyzer.ArticleNotificationAnalysisResultImpl
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator
import org.springframework.core.Ordered

interface ArticleNotificationAnalysis : Ordered {
    fun shouldSkip(article: XdArticle, mergeAccumulator: EventMergeAccumulator): Boolean

    fun analyze(article: XdArticle, mergeAccumulator: EventMergeAccumulator, result: ArticleNotificationAnalysisResultImpl)

    /**
     * Text describing this step.
     */
    fun getLogInfo(): String
}
