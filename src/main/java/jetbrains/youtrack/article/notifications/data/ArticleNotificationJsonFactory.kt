/*
 * Spring component that turns stored user notifications into ArticleNotificationJSON payloads. The
 * notification framework can ask it for the payload class, the type tag "article" and an instance
 * built over given data. isApplicable decides which notifications it handles.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.notifications.data.NotificationJsonFactory
import jetbrains.youtrack.notifications.persistence.UserNotificationExtension
import jetbrains.youtrack.notifications.persistence.XdNotification
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class ArticleNotificationJsonFactory : NotificationJsonFactory {

    @Autowired
    private lateinit var articleNotificationExtension: UserNotificationExtension

    override fun getMetadataJsonClass(): Class<*> {
        return ArticleNotificationJSON::class.java
    }

    override fun getMetadataJsonType(): String {
        return "article"
    }

    override fun createMetadataJson(data: NotificationData): ArticleNotificationJSON {
        return ArticleNotificationJSON(data)
    }

    /**
     * The && chain short-circuits, so the smart cast to XdUserNotification holds before the
     * extension check runs. A null case compares as not equal to true, so such notifications are
     * rejected.
     */
    override fun isApplicable(notification: XdNotification): Boolean {
        return notification is XdUserNotification && articleNotificationExtension.isApplicable(notification) && notification.case?.isDataPersistable == true
    }
}
