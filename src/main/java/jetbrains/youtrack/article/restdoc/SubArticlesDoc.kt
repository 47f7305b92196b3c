/*
 * Returns the fixed introductory description of the sub-articles resource and does not use the
 * supplied builder.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object SubArticlesDoc : (GapDocStringBuilder) -> String  {
  override fun invoke(doc: GapDocStringBuilder): String {
    return "This resource lets you work with the sub-articles of the current article."
  }
}
