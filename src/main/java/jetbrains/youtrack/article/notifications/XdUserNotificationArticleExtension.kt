/*
 * Adds article and article-event links to the user notification entity, and exposes the article
 * notification extension that is looked up from Spring by bean name.
 */
package jetbrains.youtrack.article.notifications

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.article.event.XdArticleRealEvent
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.notifications.persistence.UserNotificationExtension
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N

/**
 * Deleting the article also deletes every notification that points at it.
 */
var XdUserNotification.article : XdArticle? by xdLink0_1(XdArticle, onTargetDelete = OnDeletePolicy.CASCADE)


/**
 * Deleting an article event only removes it from this link set, and the notification stays.
 */
val XdUserNotification.articleEvents: XdMutableQuery<XdArticleRealEvent> by xdLink0_N(XdArticleRealEvent, onTargetDelete = OnDeletePolicy.CLEAR)


/**
 * This name must match the Spring bean name of ArticleUserNotificationExtension.
 */
val articleNotificationExtension: UserNotificationExtension
    get() = ServiceLocator.getBean("articleUserNotificationExtension") as UserNotificationExtension
