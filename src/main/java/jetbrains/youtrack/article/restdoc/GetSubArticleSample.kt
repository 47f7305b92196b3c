/*
 * Fills the get-sub-article sample with its URI and a response body read from a container file; it
 * sets no request body.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

class GetSubArticleSample(private val container: GapDocContainer) : (GapSampleCommunication) -> Unit {
  override fun invoke(sample: GapSampleCommunication) {
    sample.uri(GetSubArticleSampleUri)
    sample.responseBody(GetSubArticleSampleResponse(container))
  }
}
