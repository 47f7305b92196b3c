/*
 * Marks the attachments field as required: invoke always returns true.
 */
package jetbrains.youtrack.article.restdoc

object AttachmentsIsRequired : Function0<Boolean> {
    override fun invoke(): Boolean = true
}
