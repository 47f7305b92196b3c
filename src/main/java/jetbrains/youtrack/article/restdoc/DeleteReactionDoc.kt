/*
 * Returns the fixed delete-reaction description, including the rule that only the reaction's
 * author may remove it; the builder argument is unused.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object DeleteReactionDoc : (GapDocStringBuilder) -> Any {

    override fun invoke(doc: GapDocStringBuilder): Any {
        return "Remove a reaction from a comment. Only the author of the reaction can remove it."
    }
}
