/*
 * Binds the article direct-thread logic to mention threads. Containers are articles, the trigger
 * is MENTION, and each user's last-notified mention time lives in its own user field.
 */
package jetbrains.youtrack.article.notifications.thread

import jetbrains.youtrack.api.notifications.NotificationTrigger
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser

import kotlinx.dnq.XdEntityType

import org.springframework.stereotype.Component

import kotlin.math.max

@Component

class ArticleMentionThreadProvider : AbstractArticleDirectThreadProvider<XdArticleMentionThread>() {
    override val containerEntityType
        get() = XdArticle.entityType

    override val notificationTrigger = NotificationTrigger.MENTION
    override val threadEntityType: XdEntityType<XdArticleMentionThread> = XdArticleMentionThread

    override fun getLastNotified(recipient: XdUser): Long? {
        return recipient.lastNotifiedArticleMention
    }

    override fun updateLastNotified(recipient: XdUser, notified: Long) {
        // The stored value only moves forward. With 500 stored and notified 300, it stays 500. A
        // null stored value counts as 0, so the first call stores notified as given.
        recipient.lastNotifiedArticleMention = max(recipient.lastNotifiedArticleMention ?: 0L, notified)
    }
}
