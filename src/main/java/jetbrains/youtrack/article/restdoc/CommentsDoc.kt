/*
 * Returns the fixed description of an article's comments list and never uses the builder argument.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object CommentsDoc : (GapDocStringBuilder) -> Any {
  override fun invoke(doc: GapDocStringBuilder) =
    "The list of comments to the article."
}
