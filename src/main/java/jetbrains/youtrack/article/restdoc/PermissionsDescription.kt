/*
 * Returns the fixed permission note for comment endpoints; the permissions builder parameter is
 * accepted but never used to build the text.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object PermissionsDescription : Function1<GapDocStringBuilder, Any> {
    override fun invoke(permissions: GapDocStringBuilder): Any =
        "Requires read access to the article. If a user is the author of the comment, comment is always visible to them."
}
