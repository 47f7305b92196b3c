/*
 * Supplies the article-specific change adapters that AbstractChangeAdapterFactory asks for: one
 * for lost access, one for a restored article and one for a general change. Each hook returns a
 * new adapter over the accumulator it receives.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator
import jetbrains.youtrack.notifications.data.change.AbstractChangeAdapterFactory
import jetbrains.youtrack.notifications.data.change.NotificationChangeAdapter

object ArticleChangeAdapterFactory : AbstractChangeAdapterFactory() {
    override fun createLostAccessChangeAdapter(mergeAccumulator: EventMergeAccumulator): NotificationChangeAdapter {
        return LostAccessArticleChangeAdapter(mergeAccumulator)
    }

    override fun createContainerRestoredChangeAdapter(mergeAccumulator: EventMergeAccumulator): NotificationChangeAdapter {
        return ArticleRestoredChangeAdapter(mergeAccumulator)
    }

    override fun createGeneralChangeAdapter(
        mergeAccumulator: EventMergeAccumulator,
        watchedVisibleAdapters: List<EventNotificationAdapter>
    ): NotificationChangeAdapter {
        // Only the general adapter gets the watched, visible event adapters; the other two decide
        // from the accumulator alone.
        return ArticleChangeAdapter(mergeAccumulator, watchedVisibleAdapters)
    }
}
