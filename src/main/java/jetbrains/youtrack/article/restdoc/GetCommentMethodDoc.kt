package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class GetCommentMethodDoc(
  private val commentIdDescription: String,
  private val container: GapDocContainer
) : GapMethodDocRef.() -> Unit {
  override fun GapMethodDocRef.invoke() {
    permissions(GetCommentPermissionsText)
    // The "id" path segment gets its description from the text passed into the constructor.
    pathSegment("id", CommentIdDescription(commentIdDescription))
    doc(GetCommentDocText)
    sample(GetCommentSample(container))
  }
}
