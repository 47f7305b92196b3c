/*
 * Returns fixed text stating that Update Article permission is needed on both articles involved.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object DeleteChildArticlePermissions : (GapDocStringBuilder) -> Any {
  override fun invoke(permissions: GapDocStringBuilder) =
    "Requires permissions: Update Article  for both articles"
}
