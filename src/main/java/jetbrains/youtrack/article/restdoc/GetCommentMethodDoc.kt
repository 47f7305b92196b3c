/*
 * Configures a method doc reference for reading one comment with the permissions text, an id path
 * segment described by the given string, the body text and a sample.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class GetCommentMethodDoc(
  private val commentIdDescription: String,
  private val container: GapDocContainer
) : (GapMethodDocRef) -> Unit {
  override fun invoke(receiver: GapMethodDocRef) = with(receiver) {
    permissions(PermissionsDescription)
    pathSegment("id", CommentIdSupplier(commentIdDescription))
    doc(ReadCommentDoc)
    sample(GetCommentSample(container))
  }
}
