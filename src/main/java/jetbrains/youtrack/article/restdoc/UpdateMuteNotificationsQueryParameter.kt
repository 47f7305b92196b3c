/*
 * Documents the update method's mute-notifications query parameter by attaching the
 * update-specific description text to it.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodQueryParameter

internal object UpdateMuteNotificationsQueryParameter : (GapMethodQueryParameter) -> Unit {
  override fun invoke(receiver: GapMethodQueryParameter) = with(receiver) {
    doc(UpdateMuteNotificationsDocText)
  }
}
