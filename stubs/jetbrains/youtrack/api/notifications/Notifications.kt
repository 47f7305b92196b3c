// Host stand-in: the notification API: mappers, adapters, reasons, data, cases, groups, templates, persist jobs.
package jetbrains.youtrack.api.notifications

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.analyzer.MentionReason
import jetbrains.youtrack.notifications.analyzer.ReactionReason
import jetbrains.youtrack.notifications.analyzer.TagReason
import kotlinx.dnq.XdEntity

/** Turns the events of one category into lines of a notification and says which reasons they answer. */
interface EventNotificationMapper {
    var category: EventCategory
    fun createAdapter(event: Event): EventNotificationAdapter?
    fun getCategoryName(): String
    /** The watch-rule bits the event stands for; null where watch rules do not apply. */
    fun getEventMask(event: Event): Int? = null
    fun matchMention(event: Event, reason: NotificationReason): Boolean = false
    fun findMentionReason(event: Event, reason: NotificationReason): Reason? = null
    fun findReactionReason(event: Event, reason: NotificationReason): Reason? = null
    /** The subscriptions the event matches; null leaves it to the watch rules of the reason. */
    fun findSubscriptionReasons(event: Event, reason: NotificationReason, eventMask: Int): List<Reason>? = null
}

/** One line of a notification's change list (rendered by the host, see `describe` in the host's delivery). */
interface EventNotificationAdapter

class NamedValue<T>(val entity: T, val value: Any?)

abstract class AbstractEventNotificationAdapter<T>(val event: Event) : EventNotificationAdapter {
    abstract val name: String
    abstract val oldValue: T?
    abstract val newValue: T?
    abstract val removedValues: Iterable<T>?
    abstract val addedValues: Iterable<T>?
    abstract val isMultiValue: Boolean
    abstract val presentation: String
    abstract val removedPresentation: List<NamedValue<*>>
    abstract val addedPresentation: List<NamedValue<*>>
}

interface Reason

/** A reason as a thread keeps it: its kind, a name to show and the entity behind it. */
data class ReasonStub(val type: String, val name: String, val entity: Entity?) : Reason

/** Why a user is told: watch rules of the user's tags, mentions, reactions. */
interface NotificationReason {
    val tagReasons: List<TagReason>
    val mentionReasons: List<MentionReason>
    val reactionReasons: List<ReactionReason>
}

class NotificationDataProperty<T>(val name: String) {
    override fun toString() = name
}

val headerNotificationProperty = NotificationDataProperty<String>("header")
val senderNotificationProperty = NotificationDataProperty<Entity>("sender")
val recipientNotificationProperty = NotificationDataProperty<Entity>("recipient")

/** The values a notification's templates read. */
class NotificationData {
    private val values = LinkedHashMap<NotificationDataProperty<*>, Any?>()

    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(property: NotificationDataProperty<T>): T? = values[property] as T?
    operator fun <T> set(property: NotificationDataProperty<T>, value: T?) {
        values[property] = value
    }
    fun values(): Collection<Any?> = values.values
}

/** A notification to store: its case, sender, recipient, container, the events it tells of and its data. */
class NotificationPersistJob(
    val case: NotificationCase, val sender: XdUser, val recipient: XdUser, val container: XdEntity,
    val events: List<Event>, val data: NotificationData
)

interface NotificationEntityAdapter {
    val adaptedEntity: Entity
}

enum class NotificationComponentType { EMAIL_SUBJECT, EMAIL_BODY, JABBER_BODY }

enum class NotificationTrigger { MENTION, REACTION }

/** A template of the host's mail and chat texts, by its id. */
class NotificationTemplateDescriptor(val id: String)

interface NotificationHeader

enum class YouTrackNotificationHeader : NotificationHeader { UPDATED_ISSUE }

interface NotificationGroup {
    val id: String
}

abstract class PublicNotificationGroup(override val id: String, val titleKey: String) : NotificationGroup {
    abstract val ordinal: Int
    abstract fun isEnabled(project: XdProject): Boolean
}

interface NotificationCase {
    val id: String
    val isDataPersistable: Boolean
    val parent: NotificationGroup?
    val header: NotificationHeader
    val availableVariables: Set<NotificationDataProperty<*>>
    fun requiresTemplates(type: NotificationComponentType): List<NotificationTemplateDescriptor>
    fun extendWithTestData(data: NotificationData, recipient: XdUser)
}

abstract class AbstractNotificationCase(
    override val id: String, val titleKey: String, val descriptionKey: String, val groupId: String
) : NotificationCase {
    override val isDataPersistable: Boolean get() = false
    override val parent: NotificationGroup? get() = null
}
