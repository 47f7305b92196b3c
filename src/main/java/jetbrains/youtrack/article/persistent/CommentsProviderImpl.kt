/*
 * Returns the comments on a project document that pass read-access checks, choosing the check by
 * the document's concrete type.
 */
package jetbrains.youtrack.article.persistent

import jetbrains.youtrack.api.service.CommentsProvider
import jetbrains.youtrack.core.persistent.XdComment
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.filterReadAccessible
import jetbrains.youtrack.persistent.security.issueCommentSecurity
import kotlin.sequences.Sequence
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Component

@Component
open class CommentsProviderImpl : CommentsProvider {
    override fun getVisibleComments(projectDocument: XdProjectDocument): Sequence<XdComment> {
        // Issues use the comment filter from issueCommentSecurity, and articles run their own
        // comments through the generic read-access filter. Any other document type gets an empty
        // sequence, not an error.
        return when (projectDocument) {
            is XdIssue -> issueCommentSecurity.filterReadAccessibleComments(projectDocument).asSequence()
            is XdArticle -> {
                projectDocument.comments.asSequence().filterReadAccessible()
            }
            else -> emptySequence()
        }
    }
}
