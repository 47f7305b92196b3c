/*
 * Returns the fixed deletion permissions sentence, which repeats the author-only rule from the
 * delete description; the builder argument is unused.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object DeleteReactionPermissions : (GapDocStringBuilder) -> Any {

    override fun invoke(permissions: GapDocStringBuilder) =
        "Requires permissions: Read Article, Read Article Comment. Only the author of the reaction can remove it."
}
