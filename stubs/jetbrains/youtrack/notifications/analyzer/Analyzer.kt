// Host stand-in: analysis of a merge of events: analyzer job and factory, merge accumulator, reasons and their matching.
package jetbrains.youtrack.notifications.analyzer

import jetbrains.youtrack.persistent.XdWatchRule
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.api.notifications.NotificationPersistJob
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.core.persistent.XdComment
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.notifications.persistence.XdEventMergeDurability
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.XdEntity
import mu.KotlinLogging

val notificationAnalyzerLogger = KotlinLogging.logger("jetbrains.youtrack.notifications.analyzer")

abstract class AbstractAnalyzerJob(val merge: EventMerge) {
    abstract val mergeDurability: XdEventMergeDurability
    abstract val logInfo: String
    abstract fun analyze(): List<NotificationPersistJob>

    /** Nobody is told of their own change. */
    fun shouldNotify(recipient: XdUser, sender: XdUser) = recipient != sender
}

interface AnalyzerJobFactory {
    val containerEntityType: String
    fun createAnalyzerJob(merge: EventMerge): AbstractAnalyzerJob
}

interface NotificationTask {
    val recipient: XdUser
    val reason: CompositeReason
}

class NotificationAnalysisException(message: String) : Exception(message)

data class TagReason(val rule: XdWatchRule, val containerId: String) : Reason

/** A reason tied to one entity (the mentioning text, the comment reacted to). */
abstract class EntityReason(val entity: XdEntity) : Reason {
    val underlyingEntityId: String get() = entity.xdId
    override fun equals(other: Any?) = other != null && other.javaClass == javaClass && (other as EntityReason).underlyingEntityId == underlyingEntityId
    override fun hashCode() = underlyingEntityId.hashCode()
}

open class MentionReason(entity: XdEntity) : EntityReason(entity)

class ReactionReason(comment: XdComment) : EntityReason(comment)

class CompositeReason : NotificationReason {
    override val tagReasons = mutableListOf<TagReason>()
    override val mentionReasons = mutableListOf<MentionReason>()
    override val reactionReasons = mutableListOf<ReactionReason>()

    fun addTagReason(reason: TagReason) = add(tagReasons, reason)
    fun addMentionReason(reason: MentionReason) = add(mentionReasons, reason)
    fun addReactionReason(reason: ReactionReason) = add(reactionReasons, reason)

    private fun <R> add(list: MutableList<R>, reason: R) {
        if (reason !in list) list += reason
    }
}

/** The mapper of the event's category, if the event has one. */
fun notificationMapperOf(event: Event): EventNotificationMapper? =
    event.category?.let { c -> ServiceLocator.getBeans(EventNotificationMapper::class.java).firstOrNull { it.category == c } }

/** The event with the category of the first mapper whose category takes it (where it has none yet). */
fun categorized(event: Event): Event {
    if (event.category != null) return event
    val category = ServiceLocator.getBeans(EventNotificationMapper::class.java).map { it.category }.firstOrNull { it.match(event) }
    return object : Event by event {
        override fun getCategory(): EventCategory? = category
    }
}

fun NotificationReason.withUserMention(event: Event): Boolean = mentionReasons.any { it.underlyingEntityId == event.target.toIdString() }

/** A watch rule of the reason covers the event, or the event is the mention or the reaction of the reason. */
fun NotificationReason.matchForNotification(event: Event): Boolean {
    val mapper = notificationMapperOf(event) ?: return false
    val subscriptions = mapper.getEventMask(event)?.let { mask ->
        mapper.findSubscriptionReasons(event, this, mask) ?: tagReasons.filter { RuleType.`is`(it.rule.mask, mask) }
    }.orEmpty()
    return subscriptions.isNotEmpty() || mapper.matchMention(event, this) ||
            mapper.findMentionReason(event, this) != null || mapper.findReactionReason(event, this) != null
}

/** One merge with its events categorized; the events a notification may tell of have a mapper. */
class EventMergeAccumulator(val merge: EventMerge, val createdCategory: EventCategory) {
    private val events = merge.events.map(::categorized)

    val notifiableSecureEvents: List<Event> = events.filter { notificationMapperOf(it) != null }

    /** Every watch-rule bit the notifiable events stand for. */
    val mask: Int = notifiableSecureEvents.fold(0) { m, e -> m or (notificationMapperOf(e)?.getEventMask(e) ?: 0) }

    fun hasEvent(category: EventCategory) = events.any { it.category == category }

    fun findNonSilentEvent(category: EventCategory): Event? = notifiableSecureEvents.firstOrNull { it.category == category }
}
