/*
 * Reads and writes the nullable Visibility of an ArticleComment; a null value is passed straight
 * to the comment, not rejected or replaced here.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.charisma.persistent.visibility.Visibility
import jetbrains.youtrack.article.gaprest.ArticleComment

internal object ArticleCommentVisibilityProperty {
    public fun get(receiver: ArticleComment): Visibility? {
        return receiver.visibility
    }

    public fun set(receiver: ArticleComment, value: Visibility?) {
        receiver.visibility = value
    }
}
