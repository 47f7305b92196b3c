/*
 * Maps the category names used for lost-access notifications onto event categories held by the
 * merge accumulator; any other name yields false.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.article.event.category.articleDeletedCategory
import jetbrains.youtrack.article.event.category.articleVisibilityCategory
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator
import jetbrains.youtrack.notifications.data.change.LostAccessChangeAdapter

open class LostAccessArticleChangeAdapter(
    mergeAccumulator: EventMergeAccumulator
) : LostAccessChangeAdapter(mergeAccumulator) {

    override fun hasEvent(categoryName: String): Boolean {
        // ARTICLE_PROJECT and ARTICLE_PERMITTED both check the visibility category, so one
        // visibility event makes both return true and they cannot be told apart here.
        return when (categoryName) {
            "ARTICLE_PROJECT" -> {
                mergeAccumulator.hasEvent(articleVisibilityCategory)
            }

            "ARTICLE_PERMITTED" -> {
                mergeAccumulator.hasEvent(articleVisibilityCategory)
            }

            "ARTICLE_DELETED" -> {
                // True only when a deletion event was merged, independent of visibility events.
                mergeAccumulator.hasEvent(articleDeletedCategory)
            }

            else -> false
        }
    }
}
