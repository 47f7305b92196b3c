/*
 * Returns the HTML description of the removed flag, with true wrapped in code tags.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object RemovedDoc : (GapDocStringBuilder) -> String {
  override fun invoke(builder: GapDocStringBuilder): String {
    return "If <code>true</code>, the attachment is considered to be removed."
  }
}
