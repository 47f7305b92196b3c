/*
 * Marks the attachment's author field as required, since the check always returns true.
 */
package jetbrains.youtrack.article.restdoc

object ArticleAttachmentAuthorRequiredCheck : () -> kotlin.Boolean {
    override fun invoke(): kotlin.Boolean {
        return true
    }
}
