/*
 * Gathers notification reasons per recipient user, with each user's CompositeReason built up
 * through getOrCreateUserCompositeReason; tasks then turns that map into one notification task per
 * recipient.
 */
package jetbrains.youtrack.article.notifications.analyzer

import jetbrains.youtrack.article.notifications.data.ArticleEntitySnapshotWrapper
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.analyzer.CompositeReason
import jetbrains.youtrack.notifications.analyzer.NotificationTask

class ArticleNotificationAnalysisResultImpl : ArticleNotificationAnalysisResult {
    /**
     * Keyed by user, so a user never gets more than one reason entry.
     */
    val reasons = mutableMapOf<XdUser, CompositeReason>()

    override var articleBeforeChange: ArticleEntitySnapshotWrapper? = null
    override var articleAfterChange: ArticleEntitySnapshotWrapper? = null

    fun isNotEmpty() = reasons.isNotEmpty()

    /**
     * Rebuilt on every read, so the list matches the map's contents at that moment.
     */
    override val tasks: List<NotificationTask>
        get() = reasons.entries.map {
            object : NotificationTask {
                override val recipient: XdUser
                    get() = it.key

                override val reason: CompositeReason
                    get() = it.value
            }
        }

    /**
     * A repeated user gets back the same instance, so reasons accumulate instead of replacing each
     * other.
     */
    override fun getOrCreateUserCompositeReason(user: XdUser) =
            reasons.getOrPut(user, { CompositeReason() })
}
