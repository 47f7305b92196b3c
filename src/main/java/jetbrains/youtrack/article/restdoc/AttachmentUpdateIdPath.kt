/*
 * Holds a caller-supplied id description and returns it unchanged on each call, as the text for
 * the update endpoint's path segment.
 */
package jetbrains.youtrack.article.restdoc

open class AttachmentUpdateIdPath: Function0<String> {
    private val attachmentIdDescription: String
    constructor(attachmentIdDescription: String) {
        this.attachmentIdDescription = attachmentIdDescription
    }
    override  fun invoke(): String {
        return attachmentIdDescription
    }
}
