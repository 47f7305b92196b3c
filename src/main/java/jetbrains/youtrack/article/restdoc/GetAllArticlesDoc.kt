/*
 * Returns the fixed one-line summary for the get-all-articles method and ignores the builder.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object GetAllArticlesDoc : (GapDocStringBuilder) -> Any {
  override fun invoke(doc: GapDocStringBuilder) = "Get all articles."
}
