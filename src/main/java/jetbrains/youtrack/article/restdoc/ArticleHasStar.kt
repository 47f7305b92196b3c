package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article
import kotlin.jvm.internal.MutablePropertyReference1Impl

object ArticleHasStar : MutablePropertyReference1Impl(Article::class.java, "hasStar", "getHasStar()Z", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Article).hasStar
    }
    
    /**
     * A value that is not a Boolean, null included, throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Article).hasStar = value as Boolean
    }
}
