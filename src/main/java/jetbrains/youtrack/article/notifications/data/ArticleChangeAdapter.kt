/*
 * Pairs a merge accumulator with the event adapters the recipient may see, reporting those
 * adapters as the change's events and saying whether there are none.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator
import jetbrains.youtrack.notifications.data.change.MergeBasedChangeAdapter

class ArticleChangeAdapter(
    mergeAccumulator: EventMergeAccumulator,
    private val visibleEventAdapters: List<EventNotificationAdapter>
) : MergeBasedChangeAdapter(mergeAccumulator) {

    override fun getEvents() = visibleEventAdapters

    val isEmpty
        get() = visibleEventAdapters.isEmpty()
}
