/*
 * Fills an update-comment method doc with the permissions text, an "id" path segment carrying the
 * constructor's description, a boolean muteUpdateNotifications query parameter, the summary, and
 * then a sample. The sample reads its request and response bodies through the same doc container.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GQueryParamType
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class UpdateCommentMethod(private val commentIdDescription: String, private val docContainer: GapDocContainer) : (GapMethodDocRef) -> Unit {
  override fun invoke(method: GapMethodDocRef) {
    method.permissions(UpdateCommentPermissionsText)
    method.pathSegment("id", CommentIdText(commentIdDescription))
    method.queryParameter("muteUpdateNotifications", GQueryParamType.BOOLEAN, UpdateMuteNotificationsQueryParameter)
    method.doc(UpdateCommentDoc)
    method.sample(UpdateCommentSample(docContainer))
  }
}
