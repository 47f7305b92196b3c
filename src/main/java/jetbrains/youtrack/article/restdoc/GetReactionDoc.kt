/*
 * Returns the fixed summary for fetching one reaction by its ID and ignores the builder.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object GetReactionDoc : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "Get a reaction with a specific ID."
  }
}
