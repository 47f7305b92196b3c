/*
 * Summary text for the endpoint that reads one comment by ID; the builder is unused.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ReadCommentDoc : Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any = "Read a comment with a specific ID."
}
