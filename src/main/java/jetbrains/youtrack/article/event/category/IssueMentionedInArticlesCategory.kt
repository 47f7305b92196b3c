/*
 * Spring component category for issue events on the database member behind mentionedInArticles;
 * all other behaviour is inherited from AbstractIssueMentionedCategory.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.article.persistent.mentionedInArticles
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.category.issue.AbstractIssueMentionedCategory
import jetbrains.youtrack.gaprest.RestInternal
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.entityType
import org.springframework.stereotype.Component

@RestInternal
@Component
class IssueMentionedInArticlesCategory : AbstractIssueMentionedCategory() {

    /**
     * Computed on each access from XdIssue's entity type.
     */
    override val acceptedMemberName: String
        get() = XdIssue::mentionedInArticles.getDBName(XdIssue::class.entityType)
}
