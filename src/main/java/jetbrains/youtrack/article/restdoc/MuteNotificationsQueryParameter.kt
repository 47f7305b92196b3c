/*
 * Documents the mute-notifications query parameter of the create-comment method by attaching its
 * description text.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodQueryParameter

internal object MuteNotificationsQueryParameter : (GapMethodQueryParameter) -> Unit {
  override fun invoke(receiver: GapMethodQueryParameter) = with(receiver) {
    doc(MuteNotificationsDocText)
  }
}
