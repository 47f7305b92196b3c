/*
 * Fills a delete-comment sample with only its request URI, so it has no request or response body.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

object DeleteCommentSample : (GapSampleCommunication) -> Unit {
  override fun invoke(sample: GapSampleCommunication) {
    sample.uri(DeleteCommentSampleUri)
  }
}
