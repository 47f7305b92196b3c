/*
 * Provides the fixed summary for listing an article's sub-articles and leaves the builder argument
 * unused.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object GetAllDoc : (GapDocStringBuilder) -> String  {
  override fun invoke(doc: GapDocStringBuilder): String {
    return "Get the list of sub-articles of the current one."
  }
}
