/*
 * Returns the fixed one-sentence summary for the create-comment doc and ignores the builder
 * argument.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object CreateCommentSummaryText : (GapDocStringBuilder) -> String {
  override fun invoke(receiver: GapDocStringBuilder) =
    "Add a new comment to the article."
}
