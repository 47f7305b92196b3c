/*
 * Configures the delete endpoint's method reference in order: permissions text, the "id" path
 * segment, the summary and the sample. The id description given to the constructor is passed
 * unchanged to the path segment wrapper.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

open class AttachmentDeleteSetup: Function1<GapMethodDocRef, Unit> {
    private val attachmentIdDescription: String
    constructor(attachmentIdDescription: String) {
        this.attachmentIdDescription = attachmentIdDescription
    }
    override  fun invoke(delete: GapMethodDocRef): Unit {
        delete.permissions(AttachmentDeletePermissions)
        delete.pathSegment("id", AttachmentDeleteIdPath(attachmentIdDescription))
        delete.doc(AttachmentDeleteDoc)
        delete.sample(AttachmentDeleteSample)
    }
}
