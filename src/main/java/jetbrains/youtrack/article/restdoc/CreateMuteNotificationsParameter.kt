/*
 * Configures the creation-side notification-muting query parameter by attaching its description,
 * the only setting applied here.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodQueryParameter

object CreateMuteNotificationsParameter : (GapMethodQueryParameter) -> Unit {
  override fun invoke(queryParameter: GapMethodQueryParameter) {
    queryParameter.doc(CreateMuteNotificationsDoc)
  }
}
