// Host stand-in: stored notifications and their extensions, e-mail and inbox threads, thread providers, durability.
package jetbrains.youtrack.notifications.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.gap.resource.Entity as RestEntity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.NotificationCase
import jetbrains.youtrack.api.notifications.NotificationTrigger
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.api.notifications.ReasonStub
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.notifications.durability.AnalyzedEventsCache
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdStringProp

abstract class XdNotification(entity: Entity) : XdEntity(entity)

/** A notification to one user, stored until it is sent; its data is kept in plain properties. */
class XdUserNotification(entity: Entity) : XdNotification(entity) {
    companion object : XdNaturalEntityType<XdUserNotification>("UserNotification")

    var recipient: XdUser by xdLink1(XdUser, onTargetDelete = OnDeletePolicy.CASCADE)
    var sender by xdLink0_1(XdUser)
    var caseId by xdStringProp()
    var header by xdStringProp()
    /** The reason, one `kind id [container]` line per part. */
    var reason by xdBlobStringProp()
    var lastNotification by xdBooleanProp()
    var onlyViaDuplicate by xdBooleanProp()
    var created by xdLongProp()
    var sent by xdBooleanProp()

    val case: NotificationCase? get() = ServiceLocator.getBeans(NotificationCase::class.java).firstOrNull { it.id == caseId }
}

/** Links stored notifications of one container type to their container and events. */
interface UserNotificationExtension {
    fun getContainerEntityType(): String
    fun isApplicable(notification: XdUserNotification): Boolean
    fun readContainer(notification: XdUserNotification): XdEntity?
    fun writeContainer(notification: XdUserNotification, container: XdEntity?)
    fun getXdEvents(notification: XdUserNotification): List<XdAbstractEvent>
    fun writeEvents(notification: XdUserNotification, events: Sequence<Event>)
    fun readEvents(notification: XdUserNotification): Sequence<Event>
    fun findReferenceMessageId(notification: XdUserNotification): String?
    fun findOrCreateEmailThread(notification: XdUserNotification, messageId: String): XdEmailThread
}

/** The first mail of a recipient about one container, which later mails refer to. */
abstract class XdEmailThread(entity: Entity) : XdEntity(entity) {
    var messageId by xdStringProp()
}

/** An inbox thread of one recipient. */
abstract class XdThread(entity: Entity) : XdEntity(entity) {
    var recipient: XdUser by xdLink1(XdUser, onTargetDelete = OnDeletePolicy.CASCADE)
}

/** Keeps the inbox threads of one container type: their container, events and when the recipient was last told. */
interface ThreadProvider {
    val containerEntityType: String
    val threadEntityType: XdEntityType<XdThread>
    val XdThread.events: XdMutableQuery<out XdAbstractEvent>
    val XdThread.readEvents: XdMutableQuery<out XdAbstractEvent>
    fun isContainerCreated(event: Event): Boolean
    fun writeContainer(thread: XdThread, container: XdEntity)
    fun readContainer(thread: XdThread): XdEntity
    fun wrapContainer(xdContainer: XdEntity): RestEntity
    fun getLastNotified(recipient: XdUser): Long?
    fun updateLastNotified(recipient: XdUser, notified: Long)
}

/** The threads of what a recipient watches: one per container. */
abstract class AbstractSubscriptionThreadProvider<T : XdThread, E : XdAbstractEvent> : ThreadProvider {
    abstract override val threadEntityType: XdEntityType<T>
    abstract val eventEntityType: XdEntityType<E>
    abstract fun queryThread(recipient: XdUser, container: XdEntity): XdQuery<T>
    abstract override val XdThread.events: XdMutableQuery<E>
    abstract override val XdThread.readEvents: XdMutableQuery<E>
    abstract fun readReasons(xdEvent: XdAbstractEvent, user: XdUser): MutableList<ReasonStub>
    abstract fun writeReasons(xdEvent: XdAbstractEvent, user: XdUser, reasons: List<Reason>)
    abstract fun clearReasons(xdEvent: XdAbstractEvent, user: XdUser)
}

/** The threads of what concerns a recipient directly (a mention, a reaction): one per container and target. */
abstract class AbstractDirectThreadProvider<T : XdThread, E : XdAbstractEvent> : ThreadProvider {
    abstract val notificationTrigger: NotificationTrigger
    abstract override val threadEntityType: XdEntityType<T>
    abstract val eventEntityType: XdEntityType<E>
    abstract fun queryThread(recipient: XdUser, container: XdEntity, target: XdEntity): XdQuery<T>
    abstract override val XdThread.events: XdMutableQuery<E>
    abstract override val XdThread.readEvents: XdMutableQuery<E>
    abstract fun writeTarget(thread: XdThread, target: XdEntity)
    abstract fun readTarget(thread: XdThread): XdEntity?
}

/** Where the analysis of one event type stands: events up to the epoch are never analysed. */
abstract class XdDurability(entity: Entity) : XdEntity(entity) {
    var epochalEventId by xdLongProp()
    abstract val lastEventId: Long

    /** Skips every event written so far. */
    fun reset(reason: String) {
        epochalEventId = lastEventId
    }
}

abstract class XdEventMergeDurability(entity: Entity) : XdDurability(entity) {
    abstract val title: String
    abstract fun getProcessedEvents(): Sequence<XdAbstractEvent>
    abstract fun toXdId(localId: Long): String
    abstract val analyzedEventsCache: AnalyzedEventsCache
}

/** The highest local id of the type's entities, -1 where there are none (0 is the first id). */
val XdEntityType<*>.lastId: Long get() = all().iterate().maxOfOrNull { it.entity.id.localId } ?: -1L

fun XdEntityType<*>.toXdId(localId: Long): String =
    PersistentEntityId(storeContainer.store.persistentStore.getEntityTypeId(entityType), localId).toString()
