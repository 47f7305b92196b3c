/*
 * Returns a fixed required-fields sentence and ignores the builder argument; the field name sits
 * inside an HTML code element.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object CreateReactionDocRequired : (GapDocStringBuilder) -> Any {

    override fun invoke(doc: GapDocStringBuilder) = "Required fields: <code>reaction</code>."
}
