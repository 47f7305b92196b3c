/*
 * Reports whether the merged events include an article restoration.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.article.event.category.articleRestoredCategory
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator
import jetbrains.youtrack.notifications.data.change.ContainerRestoredChangeAdapter

open class ArticleRestoredChangeAdapter(
    mergeAccumulator: EventMergeAccumulator
) : ContainerRestoredChangeAdapter(mergeAccumulator) {

    override val isContainerRestored: Boolean
        get() = mergeAccumulator.hasEvent(articleRestoredCategory)

    /**
     * Only the ARTICLE_RESTORED category is answered from the accumulator; every other category
     * name yields false.
     */
    override fun hasEvent(categoryName: String): Boolean {
        return when (categoryName) {
            "ARTICLE_RESTORED" -> isContainerRestored
            else -> false
        }
    }
}
