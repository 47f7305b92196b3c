/*
 * Describes one sample call to the create-reaction endpoint by setting the address, then the
 * request body, then the response body. Both body objects share this container and read from it
 * only when they are invoked.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

class CreateReactionSample(private val container: GapDocContainer) : (GapSampleCommunication) -> Unit {

    override fun invoke(sample: GapSampleCommunication) {
        sample.uri(CreateReactionUri)
        sample.requestBody(CreateReactionRequestBody(container))
        sample.responseBody(CreateReactionResponseBody(container))
    }
}
