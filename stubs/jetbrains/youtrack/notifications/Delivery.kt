// Host stand-in: sending stored notifications as text files (with their JSON export beside) to the outbox, inbox threads,
// JSON export, case preview.
package jetbrains.youtrack.notifications

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import jetbrains.youtrack.api.notifications.NotificationCase
import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationEntityAdapter
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.api.notifications.headerNotificationProperty
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.api.notifications.senderNotificationProperty
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.revert
import jetbrains.youtrack.core.transactional
import jetbrains.youtrack.notifications.data.NotificationDataExtension
import jetbrains.youtrack.notifications.data.NotificationPropertyDeserializer
import jetbrains.youtrack.notifications.export.NotificationJsonFactory
import jetbrains.youtrack.notifications.export.view
import jetbrains.youtrack.notifications.main.changeNotificationProperty
import jetbrains.youtrack.notifications.main.lastNotificationNotificationProperty
import jetbrains.youtrack.notifications.main.onlyViaDuplicateNotificationProperty
import jetbrains.youtrack.notifications.main.reasonNotificationProperty
import jetbrains.youtrack.notifications.persist.notificationPersistService
import jetbrains.youtrack.notifications.persistence.UserNotificationExtension
import jetbrains.youtrack.notifications.persistence.ThreadProvider
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import jetbrains.youtrack.notifications.thread.AbstractMentionThreadMessageSource
import jetbrains.youtrack.notifications.thread.AbstractReactionThreadMessageSource
import jetbrains.youtrack.notifications.thread.SubscriptionMessageSource
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.size
import kotlinx.dnq.query.toList
import kotlinx.dnq.toXd
import java.io.File
import kotlin.reflect.KVisibility
import kotlin.reflect.full.memberProperties

/** One inbox thread of a user: its source, message id, container (and how the user sees it), target and events, and why. */
data class InboxThread(
    val source: String, val messageId: String, val container: XdEntity, val target: XdEntity?, val events: Int,
    val reasons: List<Reason>, val lastNotified: Long?, val containerView: String? = null
)

class NotificationDelivery(private val outbox: File) {
    /** Sends every stored notification not yet sent, each in a transaction of its own; returns the files written. */
    fun deliver(): List<File> {
        val pending = transactional { XdUserNotification.filter { !it.sent }.toList().map { it.xdId } }
        return pending.mapNotNull { id -> transactional { send(notificationPersistService.stored(id)) } }
    }

    private fun send(notification: XdUserNotification): File? {
        val case = notification.case ?: return null
        val extension = ServiceLocator.getBeans(UserNotificationExtension::class.java).firstOrNull { it.isApplicable(notification) } ?: return null
        val data = loadData(notification) // before the thread is made: the data's deserializers roll back what the transaction wrote
        val text = render(case, data)
        val export = exportItem(notification, data)
        val reference = extension.findReferenceMessageId(notification)
        val messageId = "<${notification.xdId}.${notification.created}@articles.example>"
        extension.findOrCreateEmailThread(notification, messageId)
        val file = File(outbox, "${notification.recipient.login}-${notification.entity.id.localId}.txt")
        outbox.mkdirs()
        file.writeText("Message-ID: $messageId\n" + (reference?.let { "In-Reply-To: $it\n" } ?: "") + text)
        export?.let { File(outbox, "${file.nameWithoutExtension}.json").writeText(mapper.writeValueAsString(it)) }
        notification.sent = true
        return file
    }

    /** The data of a stored notification: its stored properties, then those its case's deserializers rebuild. */
    fun loadData(notification: XdUserNotification) = NotificationData().apply {
        this[headerNotificationProperty] = notification.header
        this[senderNotificationProperty] = notification.sender?.entity
        this[recipientNotificationProperty] = notification.recipient.entity
        this[reasonNotificationProperty] = notificationPersistService.decodeReason(notification.reason)
        this[lastNotificationNotificationProperty] = notification.lastNotification
        this[onlyViaDuplicateNotificationProperty] = notification.onlyViaDuplicate
        ServiceLocator.getBeans(NotificationPropertyDeserializer::class.java).forEach { it.deserializeAndSet(this, notification) }
    }

    /** A notification as plain text: recipient, sender, header, reason, the container and the change lines. */
    fun render(case: NotificationCase, data: NotificationData): String = buildString {
        val recipient = data[recipientNotificationProperty]?.toXd<XdUser>()
        appendLine("To: ${recipient?.login} <${recipient?.email}>")
        appendLine("From: ${data[senderNotificationProperty]?.toXd<XdUser>()?.login}")
        appendLine("Case: ${case.id}")
        appendLine("Header: ${data[headerNotificationProperty]}")
        appendLine("Reason: ${data[reasonNotificationProperty]?.describe()}")
        case.availableVariables.forEach { variable ->
            (data[variable] as? NotificationEntityAdapter)?.let { appendLine("$variable: ${it.describe()}") }
        }
        if (data[lastNotificationNotificationProperty] == true) appendLine("This is the last notification: you may no longer see it.")
        appendLine("Changes:")
        data[changeNotificationProperty]?.getEvents()?.forEach { appendLine("  ${it.view().presentation}") }
        appendLine("Templates: ${case.requiresTemplates(NotificationComponentType.EMAIL_BODY).joinToString { it.id }}")
    }

    /** The text properties of the adapter, as a template would read them. */
    private fun NotificationEntityAdapter.describe() = this::class.memberProperties
        .filter { it.visibility == KVisibility.PUBLIC && it.returnType.classifier == String::class }
        .joinToString(", ") { "${it.name}=${it.getter.call(this)}" }

    private fun NotificationReason.describe() = (tagReasons.map { "watching (${it.containerId})" } +
            mentionReasons.map { "mentioned in ${it.underlyingEntityId}" } + reactionReasons.map { "reaction to ${it.underlyingEntityId}" }).joinToString("; ")

    /** The container as [user] sees it: the text properties of what its type's data extension puts in the data. */
    private fun containerView(container: XdEntity, user: XdUser): String? {
        val extension = ServiceLocator.getBeans(NotificationDataExtension::class.java)
            .firstOrNull { it.getContainerEntityType() == container.entity.type } ?: return null
        val data = NotificationData().also { extension.putContainer(it, container, user) }
        if (extension.getContainer(data)?.entity != container.entity) return null
        return data.values().filterIsInstance<NotificationEntityAdapter>().firstOrNull()?.describe()
    }

    /** The user's inbox threads, source by source in the sources' order. */
    fun inbox(user: XdUser): List<InboxThread> = transactional {
        val subscriptions = ServiceLocator.getBeans(SubscriptionMessageSource::class.java).sortedBy { it.ordinal }.flatMap { source ->
            val provider = notificationPersistService.subscription(source.threadProvider)
            with(provider) {
                threadEntityType.filter { it.recipient == user }.toList().map { t ->
                    val container = readContainer(t)
                    InboxThread(source.id, source.messageIdPrefix + t.xdId, container, null, t.events.size(),
                        t.events.asSequence().flatMap { readReasons(it, user) }.toList(), getLastNotified(user), containerView(container, user))
                }
            }
        }
        val mentions = ServiceLocator.getBeans(AbstractMentionThreadMessageSource::class.java).sortedBy { it.ordinal }.flatMap { source ->
            direct(source.id, source.messageIdPrefix, source.getThreadProvider(), user, source::isTargetDeleted, source::constructReason)
        }
        val reactions = ServiceLocator.getBeans(AbstractReactionThreadMessageSource::class.java).sortedBy { it.ordinal }.flatMap { source ->
            direct(source.id, source.messageIdPrefix, source.getThreadProvider(), user, source::isTargetDeleted, source::constructReason)
        }
        subscriptions + mentions + reactions
    }

    private fun direct(
        id: String, prefix: String, threadProvider: ThreadProvider, user: XdUser,
        isTargetDeleted: (XdEntity) -> Boolean, constructReason: (XdEntity, XdEntity) -> Reason
    ): List<InboxThread> = with(notificationPersistService.direct(threadProvider)) {
        threadEntityType.filter { it.recipient == user }.toList().map { t ->
            val container = readContainer(t)
            val target = readTarget(t)
            val reason = (target ?: container).takeUnless(isTargetDeleted)?.let { constructReason(it, container) }
            InboxThread(id, prefix + t.xdId, container, target, t.events.size(), listOfNotNull(reason), getLastNotified(user), containerView(container, user))
        }
    }

    private val mapper = jacksonObjectMapper()

    /** The user's notifications as JSON: for each, the metadata of the first JSON factory that takes it. */
    fun exportJson(user: XdUser): String = transactional {
        mapper.writeValueAsString(XdUserNotification.filter { it.recipient == user }.toList().mapNotNull(::exportItem))
    }

    private fun exportItem(n: XdUserNotification, data: NotificationData = loadData(n)) = ServiceLocator.getBeans(NotificationJsonFactory::class.java).firstOrNull { it.isApplicable(n) }?.let { f ->
        val metadata = mapper.writerFor(f.metadataJsonClass).writeValueAsString(f.createMetadataJson(data))
        mapOf("id" to n.xdId, "case" to n.caseId, "type" to f.metadataJsonType, "metadata" to mapper.readValue(metadata, JsonNode::class.java))
    }

    /** The case rendered with its test data for the recipient; whatever the test data made is rolled back. */
    fun preview(caseId: String, recipient: XdUser): String = transactional {
        val case = ServiceLocator.getBeans(NotificationCase::class.java).first { it.id == caseId }
        try {
            val data = NotificationData()
            case.extendWithTestData(data, recipient)
            render(case, data)
        } finally {
            revert()
        }
    }
}
