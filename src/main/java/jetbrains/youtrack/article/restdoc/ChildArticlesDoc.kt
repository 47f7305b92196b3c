/*
 * Returns a constant description of an article's child articles and does not use the passed
 * builder.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ChildArticlesDoc : (GapDocStringBuilder) -> String  {
  override fun invoke(doc: GapDocStringBuilder): String {
    return "The list of sub-articles of the current one."
  }
}
