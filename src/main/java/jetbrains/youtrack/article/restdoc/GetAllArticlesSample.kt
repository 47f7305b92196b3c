/*
 * Builds the get-all-articles sample from its fixed URI and a response body that is read from a
 * JSON file through the container.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

class GetAllArticlesSample(private val container: GapDocContainer) :
  (GapSampleCommunication) -> Unit {
  override fun invoke(sample: GapSampleCommunication) {
    with(sample) {
      uri(GetAllArticlesUri)
      responseBody(GetAllArticlesResponseBody(container))
    }
  }
}
