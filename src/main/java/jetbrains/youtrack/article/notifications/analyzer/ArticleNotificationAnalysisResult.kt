/*
 * Describes the outcome of analyzing an article change: notification tasks, article snapshots
 * before and after the change, and per-user composite reasons.
 */
package jetbrains.youtrack.article.notifications.analyzer

import jetbrains.youtrack.article.notifications.data.ArticleEntitySnapshotWrapper
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.analyzer.CompositeReason
import jetbrains.youtrack.notifications.analyzer.NotificationTask

interface ArticleNotificationAnalysisResult {
    val tasks: List<NotificationTask>
    /**
     * Both snapshots are nullable, so callers must handle either one being absent.
     */
    val articleBeforeChange: ArticleEntitySnapshotWrapper?
    val articleAfterChange: ArticleEntitySnapshotWrapper?

    fun getOrCreateUserCompositeReason(user: XdUser): CompositeReason
}
