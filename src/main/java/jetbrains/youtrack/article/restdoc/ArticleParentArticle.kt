/*
 * Reads and writes Article.parentArticle, itself an Article, through a property reference that
 * casts the receiver to Article.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article
import kotlin.jvm.internal.MutablePropertyReference1Impl

object ArticleParentArticle : MutablePropertyReference1Impl(Article::class.java, "parentArticle", "getParentArticle()Ljetbrains/youtrack/article/gaprest/Article;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Article).parentArticle
    }
    
    /**
     * Null is accepted and stored, since value is cast to Article?; any other type throws
     * ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Article).parentArticle = value as Article?
    }
}
