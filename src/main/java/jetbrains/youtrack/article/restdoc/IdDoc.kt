/*
 * Returns the fixed one-sentence description of the article attachment ID.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object IdDoc : (GapDocStringBuilder) -> String {
  override fun invoke(builder: GapDocStringBuilder): String {
    return "The ID of the article attachment."
  }
}
