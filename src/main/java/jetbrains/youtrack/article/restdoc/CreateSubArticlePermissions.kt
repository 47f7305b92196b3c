/*
 * States the permission needed to add a sub-article: Update Article on both parent and child.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object CreateSubArticlePermissions : (GapDocStringBuilder) -> String {
  override fun invoke(permissions: GapDocStringBuilder): String {
    return "Requires permissions: Update Article for both articles"
  }
}
