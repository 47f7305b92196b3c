/*
 * Configures the update-side notification-muting query parameter by attaching its description, the
 * only setting applied here.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodQueryParameter

object UpdateMuteNotificationsParameter : (GapMethodQueryParameter) -> Unit {
  override fun invoke(queryParameter: GapMethodQueryParameter) {
    queryParameter.doc(UpdateMuteNotificationsDoc)
  }
}
