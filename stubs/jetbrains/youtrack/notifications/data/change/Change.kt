// Host stand-in: the change a notification tells of: the merge's lines the recipient may see and the reason answers.
package jetbrains.youtrack.notifications.data.change

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.event.security.ProxyEventAdapter
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator
import jetbrains.youtrack.notifications.analyzer.matchForNotification
import jetbrains.youtrack.notifications.analyzer.notificationMapperOf

interface NotificationChangeAdapter {
    fun getId(): String
    fun getAuthor(): Entity
    fun getEvents(): Iterable<EventNotificationAdapter>
    fun getStartTimestamp(): Long
    fun getEndTimestamp(): Long
}

abstract class AbstractChangeAdapter : NotificationChangeAdapter {
    abstract fun isEmpty(): Boolean
}

open class MergeBasedChangeAdapter(val mergeAccumulator: EventMergeAccumulator) : NotificationChangeAdapter {
    override fun getId() = mergeAccumulator.merge.id
    override fun getAuthor() = mergeAccumulator.merge.author
    override fun getEvents(): Iterable<EventNotificationAdapter> = emptyList()
    override fun getStartTimestamp() = mergeAccumulator.merge.firstTimestamp
    override fun getEndTimestamp() = mergeAccumulator.merge.lastTimestamp
}

/** Tells the recipient that the container went out of reach (by the events of the named categories). */
abstract class LostAccessChangeAdapter(mergeAccumulator: EventMergeAccumulator) : MergeBasedChangeAdapter(mergeAccumulator) {
    abstract fun hasEvent(categoryName: String): Boolean
}

abstract class ContainerRestoredChangeAdapter(mergeAccumulator: EventMergeAccumulator) : MergeBasedChangeAdapter(mergeAccumulator) {
    abstract val isContainerRestored: Boolean
    abstract fun hasEvent(categoryName: String): Boolean
}

abstract class AbstractChangeAdapterFactory {
    abstract fun createLostAccessChangeAdapter(mergeAccumulator: EventMergeAccumulator): NotificationChangeAdapter
    abstract fun createContainerRestoredChangeAdapter(mergeAccumulator: EventMergeAccumulator): NotificationChangeAdapter
    abstract fun createGeneralChangeAdapter(mergeAccumulator: EventMergeAccumulator, watchedVisibleAdapters: List<EventNotificationAdapter>): NotificationChangeAdapter

    fun createChangeAdapter(
        mergeAccumulator: EventMergeAccumulator, recipient: XdUser, reason: NotificationReason, lostAccess: Boolean, restored: Boolean
    ): NotificationChangeAdapter = when {
        lostAccess -> createLostAccessChangeAdapter(mergeAccumulator)
        restored -> createContainerRestoredChangeAdapter(mergeAccumulator)
        else -> createGeneralChangeAdapter(mergeAccumulator, mergeAccumulator.notifiableSecureEvents
            .filter { reason.matchForNotification(it) && isVisible(it, recipient) }
            .mapNotNull { notificationMapperOf(it)?.createAdapter(it) })
    }
}

/** Whether the recipient may see the event, as its category's proxy event says. */
fun isVisible(event: jetbrains.youtrack.api.events.Event, recipient: XdUser): Boolean {
    principalManager.setTemporaryServerPrincipal(recipient)
    try {
        return (event.category.createProxyEvent(event) as? ProxyEventAdapter)?.isVisible ?: true
    } finally {
        principalManager.unsetTemporaryServerPrincipal()
    }
}
