// Host stand-in: what the module adds to notification data: a container's data, properties rebuilt on reading.
package jetbrains.youtrack.notifications.data

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import kotlinx.dnq.XdEntity

interface NotificationDataExtension {
    fun getContainerEntityType(): String
    fun putContainer(data: NotificationData, container: XdEntity, user: XdUser)
    fun getContainer(data: NotificationData): XdEntity?
}

/** Rebuilds properties of a stored notification's data that are not stored themselves. */
interface NotificationPropertyDeserializer {
    fun deserializeAndSet(data: NotificationData, notification: XdUserNotification)
}
