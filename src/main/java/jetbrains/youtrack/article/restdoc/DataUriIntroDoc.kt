/*
 * Returns the fixed sentence that DataUriDoc places before the data URI syntax block.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object DataUriIntroDoc : (GapDocStringBuilder) -> String {
  override fun invoke(builder: GapDocStringBuilder): String {
    return "The data URI that represents the attachment with the following syntax:"
  }
}
