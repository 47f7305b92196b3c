/*
 * Returns the fixed permission line for updating comments, which treats own and other users'
 * comments separately, and leaves the builder unused.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object UpdateCommentPermissionsText : (GapDocStringBuilder) -> String {
  override fun invoke(receiver: GapDocStringBuilder) =
    "Requires Update Comment permission for own comments and Update Not Own Comment permission for not own comments."
}
