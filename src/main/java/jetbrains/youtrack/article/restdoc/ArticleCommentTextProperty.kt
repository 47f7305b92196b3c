/*
 * Reads and writes the nullable text of an ArticleComment; null passes through unchanged in both
 * directions.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleComment

internal object ArticleCommentTextProperty {
    public fun get(receiver: ArticleComment): String? {
        return receiver.text
    }

    public fun set(receiver: ArticleComment, value: String?) {
        receiver.text = value
    }
}
