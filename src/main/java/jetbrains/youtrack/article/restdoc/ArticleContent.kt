package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article
import kotlin.jvm.internal.MutablePropertyReference1Impl

object ArticleContent : MutablePropertyReference1Impl(Article::class.java, "content", "getContent()Ljava/lang/String;", 0) {
    override fun get(`$this`: Any?): Any? {
        return (`$this` as Article).content
    }
    
    /**
     * Null is passed through to setContent; a non-String value throws ClassCastException.
     */
    override fun set(`$this`: Any?, value: Any?) {
        (`$this` as Article).content = value as String?
    }
}
