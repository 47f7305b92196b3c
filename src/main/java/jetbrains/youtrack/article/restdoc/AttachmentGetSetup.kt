/*
 * Configures the read endpoint's method reference with permission text, an "id" path segment, a
 * summary and a sample built from the held container. Unlike the delete and update setups, it uses
 * AttachmentPermissionsSection and AttachmentIdDescription, not permission and path classes of its
 * own.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

open class AttachmentGetSetup: Function1<GapMethodDocRef, Unit> {
    private val attachmentIdDescription: String
    private val container: GapDocContainer
    constructor(attachmentIdDescription: String, container: GapDocContainer) {
        this.attachmentIdDescription = attachmentIdDescription
        this.container = container
    }
    override  fun invoke(method: GapMethodDocRef): Unit {
        method.permissions(AttachmentPermissionsSection)
        method.pathSegment("id", AttachmentIdDescription(attachmentIdDescription))
        method.doc(AttachmentGetDoc)
        method.sample(AttachmentGetSample(container))
    }
}
