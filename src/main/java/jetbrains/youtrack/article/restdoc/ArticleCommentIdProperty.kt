/*
 * Reads the nullable id of an ArticleComment; this accessor has no setter.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleComment

internal object ArticleCommentIdProperty {
    public fun get(receiver: ArticleComment): String? {
        return receiver.id
    }
}
