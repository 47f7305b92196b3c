/*
 * Holds every injected article notification analysis and hands them out sorted by their order
 * value.
 */
package jetbrains.youtrack.article.notifications.analyzer.analysis

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
class ArticleNotificationAnalysisPool {
    @Autowired
    private lateinit var analyses: List<ArticleNotificationAnalysis>

    /**
     * The list is sorted once, on first access after injection, and equal orders keep their
     * injection order.
     */
    val orderedAnalyses: List<ArticleNotificationAnalysis> by lazy {
        analyses.sortedBy { it.order }
    }
}
