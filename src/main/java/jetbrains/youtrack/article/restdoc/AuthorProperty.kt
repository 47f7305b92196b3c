/*
 * Property reference that exposes ArticleComment.author for generic get and set by documentation
 * code.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.charisma.persistence.user.User
import jetbrains.youtrack.article.gaprest.ArticleComment
import kotlin.jvm.internal.MutablePropertyReference1Impl

object AuthorProperty : MutablePropertyReference1Impl(ArticleComment::class.java, "author", "getAuthor()Ljetbrains/charisma/persistence/user/User;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as ArticleComment).author
    /**
     * The setter casts to a non-null User, so assigning null throws instead of clearing the
     * author.
     */
    override fun set(receiver: Any?, value: Any?) { (receiver as ArticleComment).author = value as User }
}
