/*
 * Fills an update-comment sample with the fixed URI plus request and response body functions. Both
 * functions read their files from the same doc container when they are invoked.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

class UpdateCommentSample(private val docContainer: GapDocContainer) : (GapSampleCommunication) -> Unit {
  override fun invoke(sample: GapSampleCommunication) {
    sample.uri(UpdateCommentSampleUri)
    sample.requestBody(UpdateCommentRequestBody(docContainer))
    sample.responseBody(UpdateCommentResponseBody(docContainer))
  }
}
