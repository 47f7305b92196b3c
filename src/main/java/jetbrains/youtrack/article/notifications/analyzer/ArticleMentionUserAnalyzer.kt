/*
 * Collects the users mentioned in article descriptions and article comment text, and groups the
 * mention reasons by user.
 */
package jetbrains.youtrack.article.notifications.analyzer

import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.article.event.category.articleCommentTextCategory
import jetbrains.youtrack.article.event.category.articleDescriptionCategory
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.analyzer.CompositeReason
import jetbrains.youtrack.notifications.analyzer.MentionUserAnalyzer
import kotlinx.dnq.toXd

class ArticleMentionUserAnalyzer : MentionUserAnalyzer() {
    override fun getCategories(): Set<EventCategory> {
        // The categories this analyzer declares: article comment text and article description.
        return setOf(articleCommentTextCategory, articleDescriptionCategory)
    }

    /**
     * For example, if doAnalyze reports the same user twice, the map holds one CompositeReason for
     * that user with two article mention reasons.
     */
    fun analyze(adapters: Iterable<EventNotificationAdapter>): Map<XdUser, CompositeReason> {
        val result = hashMapOf<XdUser, CompositeReason>()
        doAnalyze(adapters) { user, entity ->
            val reason = result.getOrPut(user) { CompositeReason() }
            // The mentioned entity is converted to its persistent form before being wrapped as an
            // article mention reason.
            reason.addMentionReason(ArticleMentionReason(entity.toXd()))
        }
        return result
    }
}
