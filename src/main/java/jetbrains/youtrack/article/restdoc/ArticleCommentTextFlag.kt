/*
 * A constant predicate with no input that returns true on each call.
 */
package jetbrains.youtrack.article.restdoc

internal object ArticleCommentTextFlag : () -> Boolean {
    override fun invoke(): Boolean = true
}
