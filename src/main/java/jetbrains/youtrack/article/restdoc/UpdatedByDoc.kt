/*
 * Returns the fixed description of the field that holds an article's last updater.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object UpdatedByDoc : (GapDocStringBuilder) -> String  {
  override fun invoke(doc: GapDocStringBuilder): String {
    return "The user who last updated the article."
  }
}
