/*
 * Snapshots an article as it stood after the last event of a merged change, stores that snapshot
 * on the analysis result, then runs subscription analysis against it inside a transaction.
 */
package jetbrains.youtrack.article.notifications.analyzer.analysis

import jetbrains.youtrack.article.event.category.articleDeletedCategory
import jetbrains.youtrack.article.notifications.analyzer.ArticleNotificationAnalysisResultImpl
import jetbrains.youtrack.article.notifications.data.ArticleEntitySnapshotWrapper
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.transactional
import jetbrains.youtrack.event.rollback.applyInStateAfter
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator
import jetbrains.youtrack.notifications.analyzer.NotificationAnalysisException
import org.springframework.stereotype.Component

@Component
class ArticleAfterChangeNotificationAnalysis : ArticleNotificationAnalysis {

    /**
     * True whenever the merge holds an article-deleted event, so no after-change snapshot is
     * attempted for such a merge.
     */
    override fun shouldSkip(article: XdArticle, mergeAccumulator: EventMergeAccumulator): Boolean {
        return mergeAccumulator.hasEvent(articleDeletedCategory)
    }

    override fun analyze(article: XdArticle, mergeAccumulator: EventMergeAccumulator, result: ArticleNotificationAnalysisResultImpl) {
        val merge = mergeAccumulator.merge
        // Snapshot of the article as it was after the last event of the merge
        val articleSnapshotAfterWrapper = article.applyInStateAfter(merge.events.last().entity!!, merge.lastTimestamp) {
            ArticleEntitySnapshotWrapper(it)
        } ?: throw NotificationAnalysisException("Can not revert article ${article.idReadable} to the state after the change ${merge.id}")
        // Set before analyseSubscriptions runs, so the snapshot stays on the result even if that
        // call throws.
        result.articleAfterChange = articleSnapshotAfterWrapper
        transactional {
            analyseSubscriptions(
                article = article,
                articleSnapshot = articleSnapshotAfterWrapper,
                mergeAccumulator = mergeAccumulator,
                result = result
            )
        }
    }

    /**
     * Under Spring's Ordered contract lower values take precedence; 3 sits between the mention
     * analysis at 0 and the before-change analysis at 4.
     */
    override fun getOrder(): Int {
        return 3
    }

    override fun getLogInfo(): String {
        return "analysis of article in state after change"
    }
}
