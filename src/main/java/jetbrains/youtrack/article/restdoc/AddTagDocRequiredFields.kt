/*
 * Supplies the paragraph naming the tag ID as the request's required field, and ignores its
 * builder argument.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object AddTagDocRequiredFields : (GapDocStringBuilder) -> String {
    override fun invoke(p: GapDocStringBuilder): String = "Required fields: <code>id</code> - the database ID of the tag."
}
