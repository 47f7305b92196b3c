/*
 * Returns the fixed permissions sentence for creating a reaction, whatever builder is passed in.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object CreateReactionPermissions : (GapDocStringBuilder) -> Any {

    override fun invoke(permissions: GapDocStringBuilder) =
        "Requires permissions: Read Article, Read Article Comment"
}
