/*
 * Fills in a sample exchange for reading a comment with only a URI and a response body read from
 * the container, so no request body is set.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

internal class GetCommentSample(private val container: GapDocContainer) : (GapSampleCommunication) -> Unit {
  override fun invoke(receiver: GapSampleCommunication) = with(receiver) {
    uri(ReadCommentUri)
    responseBody(ReadCommentResponseBody(container))
  }
}
