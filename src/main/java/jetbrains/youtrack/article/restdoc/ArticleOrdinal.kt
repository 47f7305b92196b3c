/*
 * Reads and writes Article.ordinal, a primitive long, through a property reference.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article
import kotlin.jvm.internal.MutablePropertyReference1Impl

object ArticleOrdinal : MutablePropertyReference1Impl(Article::class.java, "ordinal", "getOrdinal()J", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Article).ordinal
    }
    
    /**
     * Accepts any Number through toLong, so an Int 3 and a Double 3.7 both store 3; null throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Article).ordinal = (value as Number).toLong()
    }
}
