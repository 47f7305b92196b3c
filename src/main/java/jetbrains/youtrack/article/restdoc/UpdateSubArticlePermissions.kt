/*
 * States the permission needed to update a sub-article: Update Article on both articles.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object UpdateSubArticlePermissions : (GapDocStringBuilder) -> String {
  override fun invoke(permissions: GapDocStringBuilder): String {
    return "Requires permissions: Update Article for both articles"
  }
}
