/*
 * Returns the fixed one-sentence summary of the delete-comment endpoint and ignores the builder.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object DeleteCommentDoc : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "Delete an existing comment to a specific article."
  }
}
