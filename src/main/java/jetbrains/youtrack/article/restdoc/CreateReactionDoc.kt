/*
 * Assembles the create-reaction description by passing two fixed text objects to the builder: the
 * summary first, then the required fields.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.p

object CreateReactionDoc : (GapDocStringBuilder) -> Unit {

    override fun invoke(doc: GapDocStringBuilder) {
        doc.p(CreateReactionDocSummary)
        doc.p(CreateReactionDocRequired)
    }
}
