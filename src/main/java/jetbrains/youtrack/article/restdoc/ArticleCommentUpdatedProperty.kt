/*
 * Accesses updated through getUpdated and setUpdated; reads may return null, but writes require a
 * non-null Long.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleComment

internal object ArticleCommentUpdatedProperty {
    public fun get(receiver: ArticleComment): Long? {
        return receiver.getUpdated()
    }

    public fun set(receiver: ArticleComment, value: Long) {
        receiver.setUpdated(value)
    }
}
