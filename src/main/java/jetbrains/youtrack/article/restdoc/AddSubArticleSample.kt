/*
 * Fills in the add-sub-article sample exchange: the note about linking an existing article, the
 * request URI, and request and response bodies read from container files.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

class AddSubArticleSample(private val container: GapDocContainer) : (GapSampleCommunication) -> Unit {
  override fun invoke(sample: GapSampleCommunication) {
    sample.description(LinkExistingArticleDescription)
    sample.uri(AddSubArticleSampleUri)
    sample.requestBody(AddSubArticleRequestBody(container))
    sample.responseBody(AddSubArticleResponseBody(container))
  }
}
