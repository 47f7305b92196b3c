/*
 * Read-only property reference returning Article.id, a nullable String, after casting the receiver
 * to Article.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article
import kotlin.jvm.internal.PropertyReference1Impl

object ArticleId : PropertyReference1Impl(Article::class.java, "id", "getId()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Article).id
    }
}
