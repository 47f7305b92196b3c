/*
 * Reports the attachment's name field as enabled, since the check always returns true.
 */
package jetbrains.youtrack.article.restdoc

object ArticleAttachmentNameEnabledCheck : () -> kotlin.Boolean {
    override fun invoke(): kotlin.Boolean {
        return true
    }
}
