/*
 * Gives the fixed one-sentence summary for the endpoint that reads a single sub-article.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object GetSubArticleDoc : (GapDocStringBuilder) -> String {
  override fun invoke(doc: GapDocStringBuilder): String {
    return "Get a specific sub-article of the current one."
  }
}
