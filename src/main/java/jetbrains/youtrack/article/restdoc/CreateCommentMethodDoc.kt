/*
 * Configures a method doc reference for creating a comment by setting the permissions text,
 * declaring a string draft ID and a boolean mute parameter, attaching the body text and adding a
 * sample.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GQueryParamType
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class CreateCommentMethodDoc(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
  override fun invoke(receiver: GapMethodDocRef) = with(receiver) {
    permissions(CreateCommentPermissionsText)
    queryParameter("draftId", GQueryParamType.STRING, DraftIdQueryParameter)
    queryParameter(
      "muteUpdateNotifications", GQueryParamType.BOOLEAN,
      MuteNotificationsQueryParameter
    )
    doc(CreateCommentDoc)
    // The container is passed on so the sample can read its request and response JSON files.
    sample(CreateCommentSample(container))
  }
}
