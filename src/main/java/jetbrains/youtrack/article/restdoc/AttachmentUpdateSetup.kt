/*
 * Configures the update endpoint's method reference with permissions text, an "id" path segment, a
 * summary and a sample, in the same order as the delete setup. The id description goes unchanged
 * into the path segment wrapper. The container is handed to the sample, which uses it only for the
 * response body.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

open class AttachmentUpdateSetup: Function1<GapMethodDocRef, Unit> {
    private val attachmentIdDescription: String
    private val container: GapDocContainer
    constructor(attachmentIdDescription: String, container: GapDocContainer) {
        this.attachmentIdDescription = attachmentIdDescription
        this.container = container
    }
    override  fun invoke(update: GapMethodDocRef): Unit {
        update.permissions(AttachmentUpdatePermissions)
        update.pathSegment("id", AttachmentUpdateIdPath(attachmentIdDescription))
        update.doc(AttachmentUpdateDoc)
        update.sample(AttachmentUpdateSample(container))
    }
}
