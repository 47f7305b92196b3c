/*
 * Returns the fixed permission text for reading an article, ignoring the builder argument.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ReadArticlePermissions : (GapDocStringBuilder) -> Any {
  /**
   * Each piece ends with a space, so the sentences stay separated once they are concatenated.
   */
  override fun invoke(permissions: GapDocStringBuilder): Any =
    "Requires the Read Article permission. If article visibility is limited to some users or groups, " +
            "the current user should be a part of this set or " +
            "have the Override Visibility Restrictions permission. " +
            "For the article reporter only the Create Article permission is required."
}
