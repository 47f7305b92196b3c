/*
 * Returns HTML for the add-tag permissions section: one paragraph names the required permission,
 * and one says who may use the tag.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AddTagPermissions : (GapDocStringBuilder) -> String {
    override fun invoke(permissions: GapDocStringBuilder): String {
        return "<p>Requires permissions: Read Article</p><p>The user must be either the tag owner or be a part of the user group that can use the tag.</p>"
    }
}
