/*
 * Returns fixed text explaining that deleting a child article only removes its parent link and
 * does not delete the sub-article itself.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object DeleteChildArticleDoc : (GapDocStringBuilder) -> Any {
  override fun invoke(doc: GapDocStringBuilder) =
    "Remove the parent-child link between the specific sub-article and the current " +
            "article. This operation does not delete the specified sub-article."
}
