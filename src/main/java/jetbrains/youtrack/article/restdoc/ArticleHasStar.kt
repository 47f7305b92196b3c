package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article
import kotlin.jvm.internal.MutablePropertyReference1Impl

object ArticleHasStar : MutablePropertyReference1Impl(Article::class.java, "hasStar", "getHasStar()Z", 0) {
    override fun get(`$this`: Any?): Any? {
        return (`$this` as Article).getHasStar()
    }
    
    /**
     * Null is passed through to setHasStar; a non-Boolean value throws ClassCastException.
     */
    override fun set(`$this`: Any?, value: Any?) {
        (`$this` as Article).setHasStar(value as Boolean?)
    }
}
