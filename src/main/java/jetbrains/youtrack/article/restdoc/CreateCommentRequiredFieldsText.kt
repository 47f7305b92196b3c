/*
 * Returns a fixed note marking the text field as required and ignores the builder argument.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object CreateCommentRequiredFieldsText : (GapDocStringBuilder) -> String {
  override fun invoke(receiver: GapDocStringBuilder) =
    "Required fields: <code>text</code>."
}
