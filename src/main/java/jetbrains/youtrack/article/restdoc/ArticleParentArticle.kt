package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article
import kotlin.jvm.internal.MutablePropertyReference1Impl

object ArticleParentArticle : MutablePropertyReference1Impl(Article::class.java, "parentArticle", "getParentArticle()Ljetbrains/youtrack/article/gaprest/Article;", 0) {
    override fun get(`$this`: Any?): Any? {
        return (`$this` as Article).parentArticle
    }
    
    /**
     * Null is accepted and passed to setParentArticle; a value that is not an Article throws
     * ClassCastException.
     */
    override fun set(`$this`: Any?, value: Any?) {
        (`$this` as Article).parentArticle = value as Article?
    }
}
