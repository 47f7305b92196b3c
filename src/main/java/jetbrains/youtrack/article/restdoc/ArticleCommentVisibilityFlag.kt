/*
 * A constant predicate: invoking it yields true, with no arguments or state.
 */
package jetbrains.youtrack.article.restdoc

internal object ArticleCommentVisibilityFlag : () -> Boolean {
    override fun invoke(): Boolean = true
}
