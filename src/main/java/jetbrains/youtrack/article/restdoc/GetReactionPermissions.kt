/*
 * Returns the same fixed permission text as the reaction-listing endpoint; the builder argument is
 * unused.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object GetReactionPermissions : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "Requires permissions: Read Article, Read Article Comment"
  }
}
