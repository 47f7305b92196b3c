/*
 * Builds the sample for listing sub-articles by setting the fixed URI supplier first. It then sets
 * a body supplier that reads from the container given at construction.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

internal class GetAllSample (private val container: GapDocContainer): (GapSampleCommunication) -> Unit {
  override fun invoke(sample: GapSampleCommunication) {
    sample.uri(GetAllSampleUri)
    sample.responseBody(GetAllSampleResponseBody(container))
  }
}
