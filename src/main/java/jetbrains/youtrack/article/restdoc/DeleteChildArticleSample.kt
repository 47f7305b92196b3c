/*
 * Describes the delete-child sample call by setting only its URI, with no request or response
 * body.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

internal object DeleteChildArticleSample : (GapSampleCommunication) -> Unit {
  override fun invoke(sample: GapSampleCommunication) {
    sample.uri(DeleteChildArticleUri)
  }
}
