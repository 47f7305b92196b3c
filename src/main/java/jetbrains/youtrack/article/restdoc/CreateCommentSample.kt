/*
 * Fills in a sample exchange for creating a comment with a fixed URI, then request and response
 * bodies that read JSON files from the container.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

internal class CreateCommentSample(private val container: GapDocContainer) : (GapSampleCommunication) -> Unit {
  override fun invoke(receiver: GapSampleCommunication) = with(receiver) {
    uri(CreateCommentUri)
    requestBody(CreateCommentRequestBody(container))
    responseBody(CreateCommentResponseBody(container))
  }
}
