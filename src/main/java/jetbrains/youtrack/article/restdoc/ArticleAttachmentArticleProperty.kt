/*
 * Reads the article of an ArticleAttachment through a read-only property reference, whose JVM
 * getter descriptor declares a BaseArticle result.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleAttachment
import kotlin.jvm.internal.PropertyReference1Impl

object ArticleAttachmentArticleProperty : PropertyReference1Impl(ArticleAttachment::class.java, "article", "getArticle()Ljetbrains/youtrack/article/gaprest/BaseArticle;", 0) {
    /**
     * The cast fails when the receiver is not an ArticleAttachment.
     */
    override fun get(receiver: Any?): Any? {
        return (receiver as ArticleAttachment).article
    }
}
