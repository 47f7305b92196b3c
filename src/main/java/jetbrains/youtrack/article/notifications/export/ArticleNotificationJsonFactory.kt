/*
 * Supplies the article notification JSON model as a Spring component. It reports the model class
 * and the "article" type, and wraps NotificationData in ArticleNotificationJSON. It also decides
 * which stored notifications it covers.
 */
package jetbrains.youtrack.article.notifications.export

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.notifications.export.NotificationJsonFactory
import jetbrains.youtrack.notifications.persistence.UserNotificationExtension
import jetbrains.youtrack.notifications.persistence.XdNotification
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class ArticleNotificationJsonFactory : NotificationJsonFactory {

    @Autowired
    private lateinit var articleUserNotificationExtension: UserNotificationExtension

    override val metadataJsonClass: Class<*>
        get() = ArticleNotificationJSON::class.java

    override val metadataJsonType: String
        get() = "article"

    override fun createMetadataJson(data: NotificationData) = ArticleNotificationJSON(data)

    /**
     * This applies only to user notifications that the article extension accepts and whose case
     * persists its data. A notification with a null case fails the check.
     */
    override fun isApplicable(notification: XdNotification): Boolean =
        notification is XdUserNotification && articleUserNotificationExtension.isApplicable(notification) && notification.case?.isDataPersistable == true
}
