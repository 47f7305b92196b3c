/*
 * Returns the permission text for listing sub-articles. It names Read Article on the parent and
 * its children, membership in a limited visibility set or its override, and Create Article alone
 * for the reporter. The builder is not consulted.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object GetAllPermissions : (GapDocStringBuilder) -> String  {
  override fun invoke(permissions: GapDocStringBuilder): String {
    return "Requires Read Article permission for the parent article and the sub-articles. If article visibility is limited to some users or groups, the current user should be a part of this set or have the Override Visibility Restrictions permission. For the article reporter only the Create Article permission is required."
  }
}
