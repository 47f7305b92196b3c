/*
 * Documents the draft ID query parameter by attaching the matching description text to it.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodQueryParameter

internal object DraftIdQueryParameter : (GapMethodQueryParameter) -> Unit {
  override fun invoke(receiver: GapMethodQueryParameter) = with(receiver) {
    doc(DraftIdDocText)
  }
}
