/*
 * Fills a delete-comment method doc with the permissions text, an "id" path segment carrying the
 * constructor's description, the summary text and then the sample request.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class DeleteCommentMethod(private val commentIdDescription: String) : (GapMethodDocRef) -> Unit {
  override fun invoke(method: GapMethodDocRef) {
    method.permissions(DeleteCommentPermissions)
    method.pathSegment("id", DeleteCommentIdDescription(commentIdDescription))
    method.doc(DeleteCommentDoc)
    method.sample(DeleteCommentSample)
  }
}
