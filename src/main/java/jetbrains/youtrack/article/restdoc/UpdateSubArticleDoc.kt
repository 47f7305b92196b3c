/*
 * Gives the fixed one-sentence summary for the endpoint that updates a sub-article.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object UpdateSubArticleDoc : (GapDocStringBuilder) -> String {
  override fun invoke(doc: GapDocStringBuilder): String {
    return "Update a specific sub-article."
  }
}
