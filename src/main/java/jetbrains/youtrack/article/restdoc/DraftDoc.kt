/*
 * Returns the HTML description of the draft flag, with true and false wrapped in code tags.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object DraftDoc : (GapDocStringBuilder) -> String {
  override fun invoke(builder: GapDocStringBuilder): String {
    return "If <code>true</code>, the attachment is not yet published, otherwise <code>false</code>."
  }
}
