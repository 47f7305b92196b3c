/*
 * Read-only property reference returning Article.idReadable as a nullable String; a receiver that
 * is not an Article throws ClassCastException.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article
import kotlin.jvm.internal.PropertyReference1Impl

object ArticleIdReadable : PropertyReference1Impl(Article::class.java, "idReadable", "getIdReadable()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Article).idReadable
    }
}
