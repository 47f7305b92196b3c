/*
 * Reads the nullable created value of an ArticleComment; no setter is offered.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleComment

internal object ArticleCommentCreatedProperty {
    public fun get(receiver: ArticleComment): Long? {
        return receiver.created
    }
}
