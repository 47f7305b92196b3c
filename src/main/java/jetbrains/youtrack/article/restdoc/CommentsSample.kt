/*
 * Fills in a sample exchange for listing article comments: the request URI comes from GetAllUri
 * and the response body from a JSON file read through the container.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

class CommentsSample(private val container: GapDocContainer) : Function1<GapSampleCommunication, Unit> {
    override fun invoke(sample: GapSampleCommunication) {
        sample.uri(GetAllUri)
        // The body is passed as a function, so the file is read only when the sample invokes it,
        // not at this point.
        sample.responseBody(GetAllResponseBody(container))
    }
}
