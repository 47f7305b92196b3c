/*
 * Wraps one notification's NotificationData as the "article" notification payload. Every getter
 * reads the wrapped data again on each call, so nothing is cached and the object stays a thin view
 * over the data passed in.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.headerNotificationProperty
import jetbrains.youtrack.notifications.data.NotificationReasonJSON
import jetbrains.youtrack.notifications.data.RootNotification
import jetbrains.youtrack.notifications.main.lastNotificationNotificationProperty
import jetbrains.youtrack.notifications.main.reasonNotificationProperty
import jetbrains.youtrack.article.notifications.main.articleNotificationProperty

class ArticleNotificationJSON(private val data: NotificationData) : RootNotification() {
    val type = "article"

    override val header: String?
        get() = data.get(headerNotificationProperty)

    /**
     * Null when the data holds no reason; getArticle treats a missing article the same way.
     */
    fun getReason() = data.get(reasonNotificationProperty)?.let { NotificationReasonJSON(it) }

    fun getArticle() = data.get(articleNotificationProperty)?.let { ArticleJSON(it) }

    fun getChange() = ArticleChangeDataSerializer.createChangeJson(data)

    /**
     * A missing flag reads as null, and comparing it with true turns that into false.
     */
    fun getLastNotification() = data.get(lastNotificationNotificationProperty) == true


}
