/*
 * Reports the attachment's author field as enabled, since the check always returns true.
 */
package jetbrains.youtrack.article.restdoc

object ArticleAttachmentAuthorEnabledCheck : () -> kotlin.Boolean {
    override fun invoke(): kotlin.Boolean {
        return true
    }
}
