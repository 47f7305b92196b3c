/*
 * Reads and writes the non-null pinned flag of an ArticleComment directly, with no check or
 * conversion.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleComment

internal object ArticleCommentPinnedProperty {
    public fun get(receiver: ArticleComment): Boolean {
        return receiver.pinned
    }

    public fun set(receiver: ArticleComment, value: Boolean) {
        receiver.pinned = value
    }
}
