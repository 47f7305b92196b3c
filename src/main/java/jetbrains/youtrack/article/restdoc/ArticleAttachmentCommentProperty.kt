/*
 * Reads and writes the comment of an ArticleAttachment through a mutable property reference, whose
 * getter descriptor declares a BaseArticleComment result. Both directions cast the receiver to
 * ArticleAttachment first.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleAttachment
import jetbrains.youtrack.article.gaprest.BaseArticleComment
import kotlin.jvm.internal.MutablePropertyReference1Impl

object ArticleAttachmentCommentProperty : MutablePropertyReference1Impl(ArticleAttachment::class.java, "comment", "getComment()Ljetbrains/youtrack/article/gaprest/BaseArticleComment;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as ArticleAttachment).comment
    }

    /**
     * The value is cast to a nullable type, so passing null clears the comment instead of failing.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as ArticleAttachment).comment = value as BaseArticleComment?
    }
}
