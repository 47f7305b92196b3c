/*
 * Returns the fixed summary for listing the reactions on an article comment and ignores the
 * builder.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object GetAllReactionsDoc : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "Get all accessible reactions to the specific article comment."
  }
}
