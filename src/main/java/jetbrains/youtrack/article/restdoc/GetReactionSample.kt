/*
 * Fills a get-reaction sample with the fixed URI and a response body function. The file is read
 * when that function is invoked, not when the sample is filled.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

class GetReactionSample(private val docContainer: GapDocContainer) : (GapSampleCommunication) -> Unit {
  override fun invoke(sample: GapSampleCommunication) {
    sample.uri(GetReactionSampleUri)
    sample.responseBody(GetReactionResponseBody(docContainer))
  }
}
