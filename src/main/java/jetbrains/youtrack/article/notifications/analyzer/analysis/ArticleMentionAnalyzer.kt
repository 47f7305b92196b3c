/*
 * Turns article mention and article comment mention events into per-user mention reasons, written
 * into the analysis result passed to the constructor.
 */
package jetbrains.youtrack.article.notifications.analyzer.analysis

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.article.event.category.articleCommentMentionCategory
import jetbrains.youtrack.article.event.category.articleMentionCategory
import jetbrains.youtrack.article.notifications.analyzer.ArticleMentionReason
import jetbrains.youtrack.article.notifications.analyzer.ArticleNotificationAnalysisResult
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.analyzer.analysis.MentionAnalyzer
import kotlinx.dnq.toXd

class ArticleMentionAnalyzer(private val result: ArticleNotificationAnalysisResult) : MentionAnalyzer() {

    /**
     * The getter builds a new set on every read.
     */
    override val categories: Set<EventCategory>
        get() = setOf(
                articleCommentMentionCategory,
                articleMentionCategory
        )

    /**
     * No user is excluded by this analyzer.
     */
    override fun isIgnored(user: XdUser) = false

    /**
     * For each user and entity pair that doAnalyze reports, gets or creates that user's composite
     * reason on the result and adds an ArticleMentionReason wrapping the entity converted with
     * toXd.
     */
    fun analyze(events: List<Event>) =
            doAnalyze(events) { user, entity ->
                result.getOrCreateUserCompositeReason(user).addMentionReason(ArticleMentionReason(entity.toXd()))
            }
}
