// Host stand-in: notification jobs and their storing: the notification, its container and event links, inbox threads.
package jetbrains.youtrack.notifications.persist

import jetbrains.youtrack.persistent.XdWatchRule
import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.api.notifications.NotificationCase
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationPersistJob
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.api.notifications.headerNotificationProperty
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.notifications.analyzer.CompositeReason
import jetbrains.youtrack.notifications.analyzer.MentionReason
import jetbrains.youtrack.notifications.analyzer.ReactionReason
import jetbrains.youtrack.notifications.analyzer.TagReason
import jetbrains.youtrack.notifications.main.lastNotificationNotificationProperty
import jetbrains.youtrack.notifications.main.onlyViaDuplicateNotificationProperty
import jetbrains.youtrack.notifications.main.reasonNotificationProperty
import jetbrains.youtrack.notifications.persistence.AbstractDirectThreadProvider
import jetbrains.youtrack.notifications.persistence.AbstractSubscriptionThreadProvider
import jetbrains.youtrack.notifications.persistence.ThreadProvider
import jetbrains.youtrack.notifications.persistence.UserNotificationExtension
import jetbrains.youtrack.notifications.persistence.XdThread
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import jetbrains.youtrack.notifications.thread.AbstractMentionThreadMessageSource
import jetbrains.youtrack.notifications.thread.AbstractReactionThreadMessageSource
import jetbrains.youtrack.notifications.thread.SubscriptionMessageSource
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.store.container.StaticStoreContainer
import kotlinx.dnq.toXd
import kotlinx.dnq.util.findById

fun userNotificationExtension(containerEntityType: String): UserNotificationExtension =
    ServiceLocator.getBeans(UserNotificationExtension::class.java).first { it.getContainerEntityType() == containerEntityType }

object notificationPersistService {
    /** One job for the recipient, with the data the block sets. */
    fun createEventBasedCaseNotificationPersistJobs(
        case: NotificationCase, sender: XdUser, recipient: XdUser, container: XdEntity, merge: EventMerge, data: NotificationData.() -> Unit
    ): List<NotificationPersistJob> = listOf(NotificationPersistJob(case, sender, recipient, container, merge.events, NotificationData().apply(data)))

    fun persist(job: NotificationPersistJob): XdUserNotification {
        val data = job.data
        val notification = XdUserNotification.new {
            recipient = job.recipient
            sender = job.sender
            caseId = job.case.id
            header = data[headerNotificationProperty]
            reason = data[reasonNotificationProperty]?.let(::encodeReason)
            lastNotification = data[lastNotificationNotificationProperty] == true
            onlyViaDuplicate = data[onlyViaDuplicateNotificationProperty] == true
            created = System.currentTimeMillis()
        }
        val extension = userNotificationExtension(job.container.entity.type)
        extension.writeContainer(notification, job.container)
        extension.writeEvents(notification, job.events.asSequence())
        data[reasonNotificationProperty]?.let { writeThreads(job, it, extension.getXdEvents(notification)) }
        return notification
    }

    /** The reason as lines of `kind id [container id]`. */
    fun encodeReason(reason: NotificationReason): String =
        (reason.tagReasons.map { "tag ${it.rule.xdId} ${it.containerId}" } + reason.mentionReasons.map { "mention ${it.underlyingEntityId}" } +
                reason.reactionReasons.map { "reaction ${it.underlyingEntityId}" }).joinToString("\n")

    /** The stored reason; parts whose entity is gone are left out. */
    fun decodeReason(text: String?): CompositeReason = CompositeReason().apply {
        text.orEmpty().lines().filter { it.isNotBlank() }.forEach { line ->
            val part = line.split(' ')
            runCatching {
                when (part[0]) {
                    "tag" -> addTagReason(TagReason(XdWatchRule.findById(part[1]), part[2]))
                    "mention" -> addMentionReason(MentionReason(stored(part[1])))
                    "reaction" -> addReactionReason(ReactionReason(stored(part[1])))
                }
            }
        }
    }

    /** The stored entity of the id. */
    fun <T : XdEntity> stored(id: String): T = StaticStoreContainer.store.threadSessionOrThrow.getEntity(PersistentEntityId.toEntityId(id)).toXd()

    private fun writeThreads(job: NotificationPersistJob, reason: NotificationReason, events: List<XdAbstractEvent>) {
        val type = job.container.entity.type
        fun <P : ThreadProvider> P?.ofType() = this?.takeIf { it.containerEntityType == type }
        if (reason.tagReasons.isNotEmpty()) {
            ServiceLocator.getBeans(SubscriptionMessageSource::class.java).firstNotNullOfOrNull { it.threadProvider.ofType() }
                ?.let { subscription(it).write(job.recipient, job.container, events, reason.tagReasons + reason.mentionReasons + reason.reactionReasons) }
        }
        reason.mentionReasons.forEach { mention ->
            ServiceLocator.getBeans(AbstractMentionThreadMessageSource::class.java).firstNotNullOfOrNull { it.getThreadProvider().ofType() }
                ?.let { direct(it).write(job.recipient, job.container, mention.entity, events) }
        }
        reason.reactionReasons.forEach { reaction ->
            ServiceLocator.getBeans(AbstractReactionThreadMessageSource::class.java).firstNotNullOfOrNull { it.getThreadProvider().ofType() }
                ?.let { direct(it).write(job.recipient, job.container, reaction.entity, events) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun subscription(provider: ThreadProvider) = provider as AbstractSubscriptionThreadProvider<XdThread, XdAbstractEvent>

    @Suppress("UNCHECKED_CAST")
    fun direct(provider: ThreadProvider) = provider as AbstractDirectThreadProvider<XdThread, XdAbstractEvent>

    private fun AbstractSubscriptionThreadProvider<XdThread, XdAbstractEvent>.write(
        recipient: XdUser, container: XdEntity, events: List<XdAbstractEvent>, reasons: List<Reason>
    ) {
        val thread = queryThread(recipient, container).firstOrNull() ?: threadEntityType.new { this.recipient = recipient }.also { writeContainer(it, container) }
        events.forEach { e ->
            thread.events.add(eventEntityType.wrap(e.entity))
            clearReasons(e, recipient)
            writeReasons(e, recipient, reasons)
        }
        updateLastNotified(recipient, System.currentTimeMillis())
    }

    private fun AbstractDirectThreadProvider<XdThread, XdAbstractEvent>.write(
        recipient: XdUser, container: XdEntity, target: XdEntity, events: List<XdAbstractEvent>
    ) {
        val thread = queryThread(recipient, container, target).firstOrNull()
            ?: threadEntityType.new { this.recipient = recipient }.also { writeContainer(it, container); writeTarget(it, target) }
        events.forEach { thread.events.add(eventEntityType.wrap(it.entity)) }
        updateLastNotified(recipient, System.currentTimeMillis())
    }
}
