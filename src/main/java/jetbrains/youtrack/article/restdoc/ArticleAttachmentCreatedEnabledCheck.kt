/*
 * Reports the attachment's created field as enabled, since the check always returns true.
 */
package jetbrains.youtrack.article.restdoc

object ArticleAttachmentCreatedEnabledCheck : () -> kotlin.Boolean {
    override fun invoke(): kotlin.Boolean {
        return true
    }
}
