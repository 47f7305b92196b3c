/*
 * Describes the add-tag sample exchange by setting its URI, request body and response body; both
 * bodies are read through the shared container from JSON resource files.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

internal class AddTagSample(private val container: GapDocContainer) : (GapSampleCommunication) -> Unit {
    override fun invoke(sample: GapSampleCommunication) {
        sample.uri(AddTagSampleUri)
        sample.requestBody(AddTagSampleRequest(container))
        sample.responseBody(AddTagSampleResponse(container))
    }
}
