/*
 * Marks the attachment's created field as required, since the check always returns true.
 */
package jetbrains.youtrack.article.restdoc

object ArticleAttachmentCreatedRequiredCheck : () -> kotlin.Boolean {
    override fun invoke(): kotlin.Boolean {
        return true
    }
}
