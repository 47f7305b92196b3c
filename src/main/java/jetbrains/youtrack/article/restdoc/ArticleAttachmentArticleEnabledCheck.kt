/*
 * Reports the attachment's article field as enabled, since the check always returns true.
 */
package jetbrains.youtrack.article.restdoc

object ArticleAttachmentArticleEnabledCheck : () -> kotlin.Boolean {
    override fun invoke(): kotlin.Boolean {
        return true
    }
}
