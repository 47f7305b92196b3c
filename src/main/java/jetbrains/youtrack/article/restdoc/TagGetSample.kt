/*
 * Describes the single-tag read sample with a URI and a response body read from JSON through the
 * container; it sets no request body.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

internal class TagGetSample(private val container: GapDocContainer) : (GapSampleCommunication) -> Unit {
    override fun invoke(sample: GapSampleCommunication) {
        sample.uri(TagGetSampleUri)
        sample.responseBody(TagGetSampleResponse(container))
    }
}
