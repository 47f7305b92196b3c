// Host stand-in: the read check of issue comments.
package jetbrains.youtrack.persistent.security

import jetbrains.youtrack.core.persistent.XdComment
import jetbrains.youtrack.core.persistent.issue.XdIssue

object issueCommentSecurity {
    /** The issues of the example host carry no comments, so none is readable. */
    fun filterReadAccessibleComments(issue: XdIssue): List<XdComment> = emptyList()
}
