/*
 * Reads and writes Article.content through a property reference, casting the receiver to Article.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article
import kotlin.jvm.internal.MutablePropertyReference1Impl

object ArticleContent : MutablePropertyReference1Impl(Article::class.java, "content", "getContent()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Article).content
    }
    
    /**
     * A null value is stored as is; a value that is not a String throws ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Article).content = value as String?
    }
}
