/*
 * Snapshots an article as it stood before the first event of a merged change, stores that snapshot
 * on the analysis result, then runs subscription analysis against it inside a transaction.
 */
package jetbrains.youtrack.article.notifications.analyzer.analysis

import jetbrains.youtrack.article.event.category.articleCreatedCategory
import jetbrains.youtrack.article.notifications.analyzer.ArticleNotificationAnalysisResultImpl
import jetbrains.youtrack.article.notifications.data.ArticleEntitySnapshotWrapper
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.transactional
import jetbrains.youtrack.event.rollback.applyInStateBefore
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator
import jetbrains.youtrack.notifications.analyzer.NotificationAnalysisException
import org.springframework.stereotype.Component

@Component
class ArticleBeforeChangeNotificationAnalysis : ArticleNotificationAnalysis {

    /**
     * True whenever the merge holds an article-created event, so no before-change snapshot is
     * attempted for a merge that creates the article.
     */
    override fun shouldSkip(article: XdArticle, mergeAccumulator: EventMergeAccumulator): Boolean {
        return mergeAccumulator.hasEvent(articleCreatedCategory)
    }

    override fun analyze(article: XdArticle, mergeAccumulator: EventMergeAccumulator, result: ArticleNotificationAnalysisResultImpl) {
        val merge = mergeAccumulator.merge
        // Snapshot of the article as it was before the first event of the merge
        val articleSnapshotBeforeWrapper = article.applyInStateBefore(merge.events.first().entity!!, merge.firstTimestamp) {
            ArticleEntitySnapshotWrapper(it)
        } ?: throw NotificationAnalysisException("Can not revert article ${article.idReadable} to the state before the change ${merge.id}")
        // Set before analyseSubscriptions runs, so the snapshot stays on the result even if that
        // call throws.
        result.articleBeforeChange = articleSnapshotBeforeWrapper
        transactional {
            analyseSubscriptions(
                article = article,
                articleSnapshot = articleSnapshotBeforeWrapper,
                mergeAccumulator = mergeAccumulator,
                result = result
            )
        }
    }

    /**
     * Under Spring's Ordered contract lower values take precedence; 4 is the highest value of the
     * article analyses, above 0 and 3.
     */
    override fun getOrder(): Int {
        return 4
    }

    override fun getLogInfo(): String {
        return "analysis of article in state before change"
    }
}
