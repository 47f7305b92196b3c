/*
 * Holds a caller-supplied description string and returns it unchanged on each call, as the text
 * for the delete endpoint's id path segment.
 */
package jetbrains.youtrack.article.restdoc

open class AttachmentDeleteIdPath: Function0<String> {
    private val attachmentIdDescription: String
    constructor(attachmentIdDescription: String) {
        this.attachmentIdDescription = attachmentIdDescription
    }
    override  fun invoke(): String {
        return attachmentIdDescription
    }
}
