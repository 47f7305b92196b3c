package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * Permission requirement shown as plain text for adding an article comment.
 */
internal object CreateCommentPermissionsText : GapDocStringBuilder.() -> String {
  override fun GapDocStringBuilder.invoke() = "Requires permissions: Create Comment"
}
