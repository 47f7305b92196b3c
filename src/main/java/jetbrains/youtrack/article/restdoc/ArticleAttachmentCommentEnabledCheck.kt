/*
 * Reports the attachment's comment field as enabled, since the check always returns true.
 */
package jetbrains.youtrack.article.restdoc

object ArticleAttachmentCommentEnabledCheck : () -> kotlin.Boolean {
    override fun invoke(): kotlin.Boolean {
        return true
    }
}
