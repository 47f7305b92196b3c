/*
 * Property reference over Article.comments that lets generic documentation code read or replace an
 * article's comment collection.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article
import kotlin.jvm.internal.MutablePropertyReference1Impl

object CommentsProperty : MutablePropertyReference1Impl(Article::class.java, "comments", "getComments()Ljava/util/Collection;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as Article).comments
    /**
     * Casting to a non-null collection makes a null value throw; element types go unchecked
     * because of erasure.
     */
    override fun set(receiver: Any?, value: Any?) { (receiver as Article).comments = value as kotlin.collections.Collection<jetbrains.youtrack.article.gaprest.ArticleComment> }
}
