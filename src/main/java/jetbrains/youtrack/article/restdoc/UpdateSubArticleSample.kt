/*
 * Builds the sub-article update sample from its fixed URI plus request and response bodies. Both
 * bodies are read from JSON files through the same container.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

class UpdateSubArticleSample(private val container: GapDocContainer) :
  (GapSampleCommunication) -> Unit {
  override fun invoke(sample: GapSampleCommunication) {
    with(sample) {
      uri(UpdateSubArticleUri)
      requestBody(UpdateSubArticleRequestBody(container))
      responseBody(UpdateSubArticleResponseBody(container))
    }
  }
}
