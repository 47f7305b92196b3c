/*
 * Supplies the permission line for the create-comment doc and ignores the builder argument.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object CreateCommentPermissionsText : (GapDocStringBuilder) -> String {
  override fun invoke(receiver: GapDocStringBuilder) = "Requires permissions: Create Comment"
}
