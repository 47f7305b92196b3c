/*
 * Returns the fixed one-sentence description of an attachment file's MIME type.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object MimeTypeDoc : (GapDocStringBuilder) -> String {
  override fun invoke(builder: GapDocStringBuilder): String {
    return "The MIME type of the file."
  }
}
