/*
 * Returns the last-update field's description as milliseconds since the Unix epoch in UTC, so 1000
 * means one second after the epoch.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object UpdatedDoc : (GapDocStringBuilder) -> String  {
  override fun invoke(doc: GapDocStringBuilder): String {
    return "The timestamp in milliseconds indicating the last update of the article. Stored as a unix timestamp at UTC."
  }
}
