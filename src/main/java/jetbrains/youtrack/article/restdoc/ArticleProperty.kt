package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.article.gaprest.ArticleComment
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Property handle for ArticleComment.article; the signature string must match the getter's JVM
 * descriptor.
 */
object ArticleProperty : MutablePropertyReference1Impl(ArticleComment::class.java, "article", "getArticle()Ljetbrains/youtrack/article/gaprest/Article;", 0) {
    override fun get(_this: Any?): Any? = (_this as ArticleComment).article
    /**
     * A null value fails the cast, since Article is non-null here.
     */
    override fun set(_this: Any?, value: Any?) { (_this as ArticleComment).article = value as Article }
}
