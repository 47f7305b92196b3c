/*
 * Writes the create-comment body text into a doc string builder as two paragraphs, with the
 * summary first and the required-fields note second.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.p

internal object CreateCommentDoc : (GapDocStringBuilder) -> Unit {
  @Suppress("SpellCheckingInspection")
  override fun invoke(receiver: GapDocStringBuilder) = with(receiver) {
    p(CreateCommentSummaryText)
    p(CreateCommentRequiredFieldsText)
  }
}
