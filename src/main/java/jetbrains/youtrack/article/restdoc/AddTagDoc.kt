/*
 * Writes the add-tag description to the builder as two paragraphs: the intro first, then the
 * required-fields note.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.p

internal object AddTagDoc : (GapDocStringBuilder) -> Unit {
    override fun invoke(doc: GapDocStringBuilder) {
        doc.p(AddTagDocIntro)
        doc.p(AddTagDocRequiredFields)
    }
}
