package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodQueryParameter

/**
 * Registered as the STRING "draftId" parameter in CreateCommentMethodDoc.
 */
internal object DraftIdQueryParameter : GapMethodQueryParameter.() -> Unit {
  override fun GapMethodQueryParameter.invoke() {
    doc(DraftIdDocText)
  }
}
