/*
 * Returns the read-tag permissions note, which names the tag owner and the group the tag is shared
 * with.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object TagGetPermissions : (GapDocStringBuilder) -> String {
    override fun invoke(permissions: GapDocStringBuilder): String {
        return "The user must be either the tag owner or be a part of the user group the tag is shared with."
    }
}
