/*
 * Returns the fixed one-sentence description of an attachment file's URL.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object UrlDoc : (GapDocStringBuilder) -> String {
  override fun invoke(builder: GapDocStringBuilder): String {
    return "The URL of the file."
  }
}
