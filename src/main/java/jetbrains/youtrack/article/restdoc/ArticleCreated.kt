/*
 * Read-only property reference that returns Article.created, a nullable Long, after casting the
 * receiver to Article.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article
import kotlin.jvm.internal.PropertyReference1Impl

object ArticleCreated : PropertyReference1Impl(Article::class.java, "created", "getCreated()Ljava/lang/Long;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Article).created
    }
}
