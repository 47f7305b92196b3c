/*
 * Returns the fixed one-sentence body text for the update-comment doc and ignores the builder
 * argument.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object UpdateCommentDoc : (GapDocStringBuilder) -> String {
  override fun invoke(receiver: GapDocStringBuilder) =
    "Update an existing comment to a specific article."
}
