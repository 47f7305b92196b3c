/*
 * Read-only property reference that calls getExternalArticle on the receiver, cast to Article; a
 * receiver that is not an Article throws ClassCastException.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article
import kotlin.jvm.internal.PropertyReference1Impl

object ArticleExternalArticle : PropertyReference1Impl(Article::class.java, "externalArticle", "getExternalArticle()Ljetbrains/charisma/persistent/ExternalArticle;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Article).getExternalArticle()
    }
}
