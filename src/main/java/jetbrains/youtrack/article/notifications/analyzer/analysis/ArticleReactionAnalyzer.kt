/*
 * Turns article comment reaction events into per-user reaction reasons on a shared analysis
 * result. targetCategory gives the base ReactionAnalyzer the article comment reaction category,
 * and each user and comment pair passed back adds one ReactionReason to that user's composite
 * reason.
 */
package jetbrains.youtrack.article.notifications.analyzer.analysis

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.article.event.category.articleCommentReactionCategory
import jetbrains.youtrack.article.notifications.analyzer.ArticleNotificationAnalysisResult
import jetbrains.youtrack.core.persistent.XdComment
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.analyzer.ReactionReason
import jetbrains.youtrack.notifications.analyzer.analysis.ReactionAnalyzer

class ArticleReactionAnalyzer(private val result: ArticleNotificationAnalysisResult) : ReactionAnalyzer() {

    override val targetCategory: EventCategory
        get() = articleCommentReactionCategory

    /**
     * The result is changed in place and nothing is returned, so callers read the reasons from the
     * result they passed in.
     */
    fun analyze(events: List<Event>) {
        events.doAnalyze { user: XdUser, comment: XdComment ->
            result.getOrCreateUserCompositeReason(user)
                .addReactionReason(ReactionReason(comment))
        }
    }
}
