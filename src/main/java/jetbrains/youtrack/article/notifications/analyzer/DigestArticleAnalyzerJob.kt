/*
 * Turns one event merge on an article into notification persist jobs for a digest. analyze runs
 * each analysis from the pool in order against the article and one shared EventMergeAccumulator,
 * gathering recipient tasks into a single result. Inside one transaction, envelope keeps the
 * recipients that pass shouldNotify and asks toPersistJobs for their jobs. toPersistJobs picks the
 * snapshot from before or after the change, depending on whether the merge may have cut off the
 * recipient's read access, and marks that case as the last notification. The header word comes
 * from the article's deleted flag and from which non-silent event categories match the recipient's
 * reason.
 */
package jetbrains.youtrack.article.notifications.analyzer

import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.api.notifications.NotificationPersistJob
import jetbrains.youtrack.api.notifications.headerNotificationProperty
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.api.notifications.senderNotificationProperty
import jetbrains.youtrack.article.event.category.articleCommentTextCategory
import jetbrains.youtrack.article.event.category.articleCreatedCategory
import jetbrains.youtrack.article.event.category.articleDeletedCategory
import jetbrains.youtrack.article.event.category.articleProjectCategory
import jetbrains.youtrack.article.event.category.articleRestoredCategory
import jetbrains.youtrack.article.event.category.articleVisibilityCategory
import jetbrains.youtrack.article.notifications.analyzer.analysis.articleNotificationAnalysisPool
import jetbrains.youtrack.article.notifications.data.ArticleChangeAdapterFactory
import jetbrains.youtrack.article.notifications.data.ArticleEntitySnapshotWrapper
import jetbrains.youtrack.article.notifications.durability.XdArticleAnalysisDurability
import jetbrains.youtrack.article.notifications.main.articleNotificationProperty
import jetbrains.youtrack.article.notifications.main.digestArticleNotificationCase
import jetbrains.youtrack.article.security.articleSecurityService
import jetbrains.youtrack.core.transactional
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.analyzer.AbstractAnalyzerJob
import jetbrains.youtrack.notifications.analyzer.CompositeReason
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator
import jetbrains.youtrack.notifications.analyzer.NotificationAnalysisException
import jetbrains.youtrack.notifications.analyzer.matchForNotification
import jetbrains.youtrack.notifications.analyzer.notificationAnalyzerLogger
import jetbrains.youtrack.notifications.main.changeNotificationProperty
import jetbrains.youtrack.notifications.main.lastNotificationNotificationProperty
import jetbrains.youtrack.notifications.main.onlyViaDuplicateNotificationProperty
import jetbrains.youtrack.notifications.main.reasonNotificationProperty
import jetbrains.youtrack.notifications.persist.notificationPersistService
import jetbrains.youtrack.notifications.persistence.XdEventMergeDurability
import kotlinx.dnq.toXd

class DigestArticleAnalyzerJob(merge: EventMerge) : AbstractAnalyzerJob(merge) {

    companion object {
        private const val JOB_PREFIX = "AAJ"
        private const val ID_BLOCK_DELIMITER = ":"
    }

    /**
     * Resolved from the merge's container and author when the job is built; every later step reads
     * these two.
     */
    private val article: XdArticle = merge.container.toXd()
    private val sender: XdUser = merge.author.toXd()

    /**
     * Built once on first use and then shared by the skip checks, the analyses, the access checks,
     * the change adapter and the header choice, so all of them read the same accumulator instance.
     */
    private val mergeAccumulator: EventMergeAccumulator by lazy { EventMergeAccumulator(merge, articleCreatedCategory) }

    override val mergeDurability: XdEventMergeDurability
        get() = XdArticleAnalysisDurability.get()

    /**
     * Built once inside a transaction because it reads persistent fields, then reused by every log
     * line. The shape is "[AAJ:<article id>:<merge id>:<sender id>]", with an extra "deleted:"
     * block after the article id when the article is removed.
     */
    override val logInfo: String by lazy {
        transactional {
            StringBuilder().apply {
                append("[")
                append(JOB_PREFIX).append(ID_BLOCK_DELIMITER)
                append(article.xdId).append(ID_BLOCK_DELIMITER)
                if (article.isRemoved) {
                    append("deleted").append(ID_BLOCK_DELIMITER)
                }
                append(merge.id).append(ID_BLOCK_DELIMITER)
                append(sender.xdId)
                append("]")
            }.toString()
        }
    }

    /**
     * Only envelope runs in this transaction, so the recipient checks, the snapshot access checks
     * and job creation share one transaction.
     */
    override fun analyze(): List<NotificationPersistJob> {
        return analyseArticleChange().run {
            transactional {
                envelope(this)
            }
        }
    }

    private fun envelope(result: ArticleNotificationAnalysisResultImpl?): List<NotificationPersistJob> {
        return if (result == null) {
            emptyList()
        } else {
            // Each task yields a list of jobs or null. Null comes from recipients refused by
            // shouldNotify or dropped by toPersistJobs; mapNotNull removes these before the lists
            // are flattened into one.
            result.tasks.mapNotNull {
                if (shouldNotify(it.recipient, sender)) {
                    toPersistJobs(
                        result.articleBeforeChange,
                        result.articleAfterChange,
                        it.recipient,
                        it.reason
                    )
                } else null
            }.flatten()
        }
    }

    private fun analyseArticleChange(): ArticleNotificationAnalysisResultImpl {
        val result = ArticleNotificationAnalysisResultImpl()
        // All analyses write into the same result object.
        articleNotificationAnalysisPool.orderedAnalyses.forEach { analysis ->
            try {
                if (analysis.shouldSkip(article, mergeAccumulator)) {
                    notificationAnalyzerLogger.info { "$logInfo skipped ${analysis.getLogInfo()}" }
                } else {
                    notificationAnalyzerLogger.info { "$logInfo started ${analysis.getLogInfo()}" }
                    analysis.analyze(article, mergeAccumulator, result)
                }
            } catch (e: NotificationAnalysisException) {
                notificationAnalyzerLogger.error { "$logInfo is interrupted by ${analysis.getLogInfo()}: ${e.message}}" }
            }
        }
        // If every analysis skipped, the result has no tasks and envelope produces an empty list.
        return result
    }

    private fun toPersistJobs(
        articleSnapshotWrapperBefore: ArticleEntitySnapshotWrapper?,
        articleSnapshotWrapperAfter: ArticleEntitySnapshotWrapper?,
        recipient: XdUser,
        reason: CompositeReason
    ): List<NotificationPersistJob>? {
        // Checked only where the merge may have changed access, and then once.
        val accessibleAfter by lazy {
            // A missing after-snapshot, for example when the article is gone, counts as not
            // readable.
            articleSnapshotWrapperAfter?.let {
                articleSecurityService.isReadAccessibleInProjectIgnoreParent(it, it.project, recipient)
            } ?: false
        }
        // A project move, visibility change or deletion in the merge may have cut the recipient
        // off. Where the recipient cannot read the article after it, the notification is marked
        // as the last one for the recipient.
        val recipientLostAccess = (mergeAccumulator.hasEvent(articleProjectCategory)
                || mergeAccumulator.hasEvent(articleVisibilityCategory)
                || mergeAccumulator.hasEvent(articleDeletedCategory))
                && !accessibleAfter

        if (recipientLostAccess) {
            val accessibleBefore = articleSnapshotWrapperBefore?.let {
                articleSecurityService.isReadAccessibleInProjectIgnoreParent(it, it.project, recipient)
            } ?: false
            // A recipient who could read the article neither before nor after the change should
            // never have been given a task, so the task is dropped. For example, on a move from
            // project A to project B, a recipient who reads only A has before true and after
            // false: the task is kept, gets the before snapshot and is marked last.
            if (!accessibleAfter && !accessibleBefore) {
                notificationAnalyzerLogger.warn {
                    "$logInfo: skip incorrect notification task due to access failure, recipient " +
                            "${recipient.login} has no access to the issue " +
                            "[${articleSnapshotWrapperBefore?.adapter?.id}->${articleSnapshotWrapperAfter?.adapter?.id}]"
                }
                return null
            }
        }

        // A recipient who may have lost access gets the snapshot from before the change
        val articleSnapshot = if (recipientLostAccess) {
            // With no before-snapshot, such as an article created in this same merge, a recipient
            // without access has nothing readable to be sent, so the task is dropped.
            articleSnapshotWrapperBefore?.adapter ?: run {
                notificationAnalyzerLogger.warn {
                    "$logInfo: skip incorrect notification task due to access failure, recipient " +
                            "${recipient.login} has no access to just created issue " +
                            "[null->${articleSnapshotWrapperAfter?.adapter?.id}]"
                }
                return@toPersistJobs null
            }
        } else articleSnapshotWrapperAfter?.adapter ?: run {
            notificationAnalyzerLogger.warn {
                "$logInfo: skip incorrect notification task due to access failure, recipient " +
                        "${recipient.login} has no access to just deleted issue " +
                        "[${articleSnapshotWrapperBefore?.adapter?.id}->null]"
            }
            return null
        }

        // Gets the loss-of-access flag and whether the merge holds a restore event, besides the
        // accumulator, recipient and reason.
        val changeAdapter = ArticleChangeAdapterFactory.createChangeAdapter(
            mergeAccumulator,
            recipient,
            reason,
            recipientLostAccess,
            mergeAccumulator.hasEvent(articleRestoredCategory)
        )

        // lastNotification mirrors recipientLostAccess, so only recipients cut off by this merge
        // get a final notice. onlyViaDuplicate is always false for these jobs.
        return notificationPersistService.createEventBasedCaseNotificationPersistJobs(
            digestArticleNotificationCase, sender, recipient, article, merge
        ) {
            set(headerNotificationProperty, composeHeaderValue(reason))
            set(senderNotificationProperty, sender.entity)
            set(recipientNotificationProperty, recipient.entity)
            set(reasonNotificationProperty, reason)
            set(articleNotificationProperty, articleSnapshot)
            set(changeNotificationProperty, changeAdapter)
            set(lastNotificationNotificationProperty, recipientLostAccess)
            set(onlyViaDuplicateNotificationProperty, false)
        }
    }

    /**
     * Re-reads the article's deleted flag in a transaction on every access rather than caching it.
     */
    private val hasDeletedChange: Boolean
        get() = transactional {
            return@transactional article.deleted
        }

    /**
     * Checks run in priority order. For example, a merge that both created and commented on an
     * article, where the reason matches both events, gets "Created", and a deleted article gets
     * "Deleted" whatever the reason.
     */
    private fun composeHeaderValue(reason: CompositeReason) = when {
        hasDeletedChange -> {
            "Deleted"
        }
        matchCategory(reason, articleCreatedCategory) -> {
            "Created"
        }
        matchCategory(reason, articleCommentTextCategory) -> {
            "Commented"
        }
        else -> {
            "Updated"
        }
    }

    private fun matchCategory(reason: CompositeReason, category: EventCategory): Boolean {
        // Only a non-silent event of the category counts. With no such event, or when the reason
        // does not match the event, the result is false.
        return mergeAccumulator.findNonSilentEvent(category)?.let { reason.matchForNotification(it) } ?: false
    }
}
