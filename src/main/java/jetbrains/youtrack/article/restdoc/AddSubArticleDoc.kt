/*
 * Gives the fixed one-sentence summary for the endpoint that adds a sub-article.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AddSubArticleDoc : (GapDocStringBuilder) -> String {
  override fun invoke(doc: GapDocStringBuilder): String {
    return "Add a new sub-article to the current article."
  }
}
