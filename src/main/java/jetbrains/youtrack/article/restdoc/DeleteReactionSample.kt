/*
 * Gives the delete sample only an address; unlike the create sample, it sets no request or
 * response body.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

object DeleteReactionSample : (GapSampleCommunication) -> Unit {

    override fun invoke(sample: GapSampleCommunication) {
        sample.uri(DeleteReactionUri)
    }
}
