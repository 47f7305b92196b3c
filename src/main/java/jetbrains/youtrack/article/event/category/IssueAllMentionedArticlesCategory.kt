/*
 * Spring component that registers an issue event category for the member holding all articles
 * mentioned by an issue. Its events become IssueAllMentionedArticlesActivityItem entries and are
 * wrapped in IssueAllMentionedArticlesProxyEvent, which also receives this category.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.event.activity.IssueAllMentionedArticlesActivityItem
import jetbrains.youtrack.article.event.security.IssueAllMentionedArticlesProxyEvent
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.category.EntityMemberEventCategoryMixin
import jetbrains.youtrack.event.category.issue.IssueCategoryMixin
import jetbrains.youtrack.gaprest.RestInternal
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.entityType
import org.springframework.stereotype.Component

@RestInternal
@Component
class IssueAllMentionedArticlesCategory : AbstractEventCategory(), EntityMemberEventCategoryMixin, IssueCategoryMixin {

    /**
     * The database name is resolved from XdIssue's entity type on every read, so the accepted name
     * follows the persistent mapping of allMentionedArticles.
     */
    override val acceptedMemberName: String
        get() = XdIssue::allMentionedArticles.getDBName(XdIssue::class.entityType)

    override fun createActivity(e: Event) = IssueAllMentionedArticlesActivityItem(e)

    override fun createProxyEvent(e: Event): Event = IssueAllMentionedArticlesProxyEvent(e, this)
}
