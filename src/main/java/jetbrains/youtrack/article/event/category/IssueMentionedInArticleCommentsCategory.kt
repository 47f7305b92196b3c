/*
 * Spring component category for issue events on the database member behind
 * mentionedInArticleComments; all other behaviour comes from AbstractIssueMentionedCategory.
 */
package jetbrains.youtrack.article.event.category

import jetbrains.youtrack.article.persistent.mentionedInArticleComments
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.category.issue.AbstractIssueMentionedCategory
import jetbrains.youtrack.gaprest.RestInternal
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.entityType
import org.springframework.stereotype.Component

@RestInternal
@Component
class IssueMentionedInArticleCommentsCategory : AbstractIssueMentionedCategory() {

    /**
     * Computed on each access from XdIssue's entity type.
     */
    override val acceptedMemberName: String
        get() = XdIssue::mentionedInArticleComments.getDBName(XdIssue::class.entityType)
}
