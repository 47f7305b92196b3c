package jetbrains.youtrack.article.notifications

import jetbrains.youtrack.article.event.XdArticleRealEvent
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.notifications.persistence.UserNotificationExtension
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery

var XdUserNotification.article: XdArticle? by xdLink0_1(XdArticle, onDelete = OnDeletePolicy.CASCADE)

/**
 * Deleting a notification only clears these links, and the events themselves remain.
 */
val XdUserNotification.articleEvents: XdMutableQuery<XdArticleRealEvent> by xdLink0_N(
        XdArticleRealEvent,
        onDelete = OnDeletePolicy.CLEAR
    )

val articleUserNotificationExtension: UserNotificationExtension
    get() = ServiceLocator.getBean("articleUserNotificationExtension") as UserNotificationExtension
