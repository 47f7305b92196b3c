/*
 * Describes the list-reactions sample by setting the address and a response body read from the
 * container; no request body is set.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

class GetAllReactionsSample(private val container: GapDocContainer) : (GapSampleCommunication) -> Unit {

    override fun invoke(sample: GapSampleCommunication) {
        sample.uri(GetAllReactionsUri)
        sample.responseBody(GetAllReactionsResponseBody(container))
    }
}
