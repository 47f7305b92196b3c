/*
 * Fills the read sample exchange with the fixed request URI and a response body. The container
 * file for that body is read only when the body function itself is invoked.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

open class AttachmentGetSample: Function1<GapSampleCommunication, Unit> {
    private val container: GapDocContainer
    constructor(container: GapDocContainer) {
        this.container = container
    }
    override  fun invoke(sample: GapSampleCommunication): Unit {
        sample.uri(AttachmentGetUri)
        sample.responseBody(AttachmentGetResponseBody(container))
    }
}
