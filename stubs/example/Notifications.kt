// Part of the example host stand-in: notification beans, outbox delivery, and the timer running analyses and delivery.
package example

import jetbrains.charisma.service.locationService
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import jetbrains.youtrack.core.transactional
import jetbrains.youtrack.notifications.NotificationDelivery
import jetbrains.youtrack.notifications.durability.DurabilityLifecycle
import org.springframework.context.SmartLifecycle
import org.springframework.context.annotation.AnnotationConfigApplicationContext
import java.io.File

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
    context.registerBean(NotificationTimer::class.java, { NotificationTimer(context.getBeansOfType(DurabilityLifecycle::class.java).values.toList(), context.getBean(NotificationDelivery::class.java)) })
}
