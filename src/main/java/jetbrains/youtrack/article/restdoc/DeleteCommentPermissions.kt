/*
 * Returns fixed permission text for deleting a comment, covering both own and others' comments;
 * the builder is unused.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object DeleteCommentPermissions : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "Requires Delete Comment permission for own comments and Delete Not Own Comment permission for not own comments."
  }
}
