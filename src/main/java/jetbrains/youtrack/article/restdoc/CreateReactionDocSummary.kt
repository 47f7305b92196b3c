/*
 * Returns the fixed one-sentence summary of the create-reaction endpoint and does not read the
 * builder argument.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object CreateReactionDocSummary : (GapDocStringBuilder) -> Any {

    override fun invoke(doc: GapDocStringBuilder) = "Add a new reaction to a comment with a specific ID."
}
