package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleComment

internal object ArticleCommentReactionsProperty {
    public fun get(receiver: ArticleComment): Collection<*>? {
        return receiver.getReactions()
    }

    /**
     * Collection<Nothing>? admits only null or an empty collection from Kotlin callers.
     */
    public fun set(receiver: ArticleComment, value: Collection<Nothing>?) {
        receiver.setReactions(value)
    }
}
