/*
 * Acts as the root JSON object for an article notification, built over NotificationData. Each
 * getter looks its property up on every access, so it shows the data's current content. Reason,
 * article and change are wrapped in their JSON classes, or are null when absent.
 */
package jetbrains.youtrack.article.notifications.export

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.headerNotificationProperty
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.article.notifications.data.NotificationArticleAdapter
import jetbrains.youtrack.article.notifications.main.articleNotificationProperty
import jetbrains.youtrack.notifications.data.change.NotificationChangeAdapter
import jetbrains.youtrack.notifications.export.ChangeJSON
import jetbrains.youtrack.notifications.export.NotificationReasonJSON
import jetbrains.youtrack.notifications.export.RootNotification
import jetbrains.youtrack.notifications.main.changeNotificationProperty
import jetbrains.youtrack.notifications.main.lastNotificationNotificationProperty
import jetbrains.youtrack.notifications.main.reasonNotificationProperty

class ArticleNotificationJSON(private val data: NotificationData) : RootNotification() {

    /**
     * This fixed value matches the "article" type that ArticleNotificationJsonFactory reports.
     */
    val type: String = "article"

    override val header: String? get() = data[headerNotificationProperty]

    val reason: NotificationReasonJSON? get() = data[reasonNotificationProperty]?.let(::NotificationReasonJSON)

    val article: ArticleJSON? get() = data[articleNotificationProperty]?.let(::ArticleJSON)

    val change: ChangeJSON? get() = data[changeNotificationProperty]?.let(::ChangeJSON)

    /**
     * Only an explicit true counts; a missing or null value gives false.
     */
    val lastNotification: Boolean get() = data[lastNotificationNotificationProperty] == true
}
