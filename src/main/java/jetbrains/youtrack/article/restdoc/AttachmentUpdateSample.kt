/*
 * Fills the update sample exchange in order: description text, fixed URI, the rename request body,
 * then a response body loaded from the container file when that body is invoked. Only the response
 * body uses the constructor's container.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

open class AttachmentUpdateSample: Function1<GapSampleCommunication, Unit> {
    private val container: GapDocContainer
    constructor(container: GapDocContainer) {
        this.container = container
    }
    override  fun invoke(sample: GapSampleCommunication): Unit {
        sample.description(AttachmentUpdateDescription)
        sample.uri(AttachmentUpdateUri)
        sample.requestBody(AttachmentUpdateRequestBody)
        sample.responseBody(AttachmentUpdateResponseBody(container))
    }
}
