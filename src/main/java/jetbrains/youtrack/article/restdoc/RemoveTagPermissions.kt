/*
 * Returns the plain-text permissions note for tag removal, which lists both the read and update
 * article permissions.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object RemoveTagPermissions : (GapDocStringBuilder) -> String {
    override fun invoke(permissions: GapDocStringBuilder): String {
        return "Requires permissions: Read Article, Update Article"
    }
}
