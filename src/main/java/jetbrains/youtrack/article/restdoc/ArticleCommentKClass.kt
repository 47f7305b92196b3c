/*
 * Returns the KClass of ArticleComment when invoked, so callers can obtain the type lazily.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleComment
import kotlin.reflect.KClass

object ArticleCommentKClass : () -> KClass<*> {
    override fun invoke(): KClass<*> {
        return ArticleComment::class
    }
}
