/*
 * Reflective accessor that lets generic documentation code read or assign ArticleComment.article
 * through a property reference instead of a direct call.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.article.gaprest.ArticleComment
import kotlin.jvm.internal.MutablePropertyReference1Impl

object ArticleProperty : MutablePropertyReference1Impl(ArticleComment::class.java, "article", "getArticle()Ljetbrains/youtrack/article/gaprest/Article;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as ArticleComment).article
    /**
     * Both accessors cast the receiver, so any object that is not an ArticleComment throws; the
     * cast to non-null Article also makes a null value throw.
     */
    override fun set(receiver: Any?, value: Any?) { (receiver as ArticleComment).article = value as Article }
}
