/*
 * Fills a sample exchange for reading a parent article with the request URI and a response body
 * loaded from the container passed in.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

internal class ParentArticleGetSample(private val container: GapDocContainer) :
    (GapSampleCommunication) -> Unit {

    override fun invoke(sample: GapSampleCommunication) {
        with(sample) {
            uri(ParentArticleGetUri)
            responseBody(ParentArticleGetResponseBody(container))
        }
    }
}
