/*
 * Explains read access for a single sub-article: Read Article on both articles, visibility
 * restrictions, and the lighter Create Article requirement for the reporter. Three sentences are
 * concatenated into one string.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object GetSubArticlePermissions : (GapDocStringBuilder) -> String {
  override fun invoke(permissions: GapDocStringBuilder): String {
    return "Requires Read Article permission for the parent article and the sub-article. " +
      "If article visibility is limited to some users or groups, the current user should be a part of this set or have the Override Visibility Restrictions permission. " +
      "For the article reporter only the Create Article permission is required."
  }
}
