// Host stand-in: the notification data properties that every case shares.
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.notifications.data.change.NotificationChangeAdapter

val reasonNotificationProperty = NotificationDataProperty<NotificationReason>("reason")
val changeNotificationProperty = NotificationDataProperty<NotificationChangeAdapter>("change")
val lastNotificationNotificationProperty = NotificationDataProperty<Boolean>("lastNotification")
val onlyViaDuplicateNotificationProperty = NotificationDataProperty<Boolean>("onlyViaDuplicate")
