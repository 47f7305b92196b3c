// Part of the example host stand-in: notification beans, outbox delivery, the timer running analyses and delivery, and the
// REST resource of the caller's inbox and of a case's preview.
package example

import jetbrains.charisma.service.locationService
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import jetbrains.youtrack.api.notifications.NotificationCase
import jetbrains.youtrack.api.notifications.ReasonStub
import jetbrains.youtrack.spring.runtime.ServiceLocator
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.transactional
import jetbrains.youtrack.notifications.NotificationDelivery
import jetbrains.youtrack.notifications.durability.DurabilityLifecycle
import org.springframework.context.SmartLifecycle
import org.springframework.context.annotation.AnnotationConfigApplicationContext
import java.io.File
import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType

/** The caller's inbox threads; a case rendered with its test data, for an administrator. */
@Path("notifications")
class NotificationsResource(private val delivery: NotificationDelivery) {
    @GET
    @Path("inbox")
    @Produces(MediaType.APPLICATION_JSON)
    fun inbox(): String = jacksonObjectMapper().writeValueAsString(delivery.inbox(loggedInUser).map {
        mapOf("source" to it.source, "messageId" to it.messageId, "container" to it.containerView, "target" to it.target?.xdId,
            "events" to it.events, "reasons" to it.reasons.map { r -> (r as? ReasonStub)?.let { stub -> "${stub.type} ${stub.name}" } ?: r.javaClass.simpleName }, "lastNotified" to it.lastNotified)
    })

    @GET
    @Path("preview/{caseId}")
    @Produces(MediaType.TEXT_PLAIN)
    fun preview(@PathParam("caseId") caseId: String): String {
        requireRoot()
        if (ServiceLocator.getBeans(NotificationCase::class.java).none { it.id == caseId }) throw NotFoundException("No case $caseId")
        return delivery.preview(caseId, loggedInUser)
    }
}

/** Runs the analyses and the delivery: on the timer, and when a caller asks. */
class NotificationTimer(private val lifecycles: List<DurabilityLifecycle>, val delivery: NotificationDelivery) : SmartLifecycle {
    private var timer: AutoCloseable? = null

    @Synchronized
    fun runOnce() {
        lifecycles.forEach { it.run() }
        delivery.deliver()
    }

    override fun start() {
        // the durabilities exist from the start, so that events written from now on are analysed
        lifecycles.forEach { transactional { it.durability; it.applyReset() } }
        timer = scheduleJobs(listOf("notifications" to ::runOnce), lifecycles.minOfOrNull { it.startDelay } ?: 60_000L)
    }

    override fun stop() {
        timer?.close()
        timer = null
    }

    override fun isRunning() = timer != null
}

/** Registers the notification beans of the host (before the context is refreshed). */
fun registerNotifications(context: AnnotationConfigApplicationContext, settings: HostSettings) {
    locationService.baseUrl = "http://127.0.0.1:${settings.port}"
    listOf("auxiliaryTemplateEvents" to "events", "auxiliaryTemplateFooter" to "footer", "auxiliaryTemplateReasonJabber" to "reason_jabber")
        .forEach { (name, id) -> context.registerBean(name, NotificationTemplateDescriptor::class.java, id) }
    context.registerBean("notificationDelivery", NotificationDelivery::class.java, File(settings.outbox))
    context.registerBean(NotificationsResource::class.java, *emptyArray<Any>())
    context.registerBean(NotificationTimer::class.java, { NotificationTimer(context.getBeansOfType(DurabilityLifecycle::class.java).values.toList(), context.getBean(NotificationDelivery::class.java)) })
}
