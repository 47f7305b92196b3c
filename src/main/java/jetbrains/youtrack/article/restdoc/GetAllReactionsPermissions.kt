/*
 * Returns fixed permission text for listing comment reactions; the builder argument is not used.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object GetAllReactionsPermissions : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "Requires permissions: Read Article, Read Article Comment"
  }
}
