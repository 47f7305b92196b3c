/*
 * A constant predicate that returns true whenever it is invoked.
 */
package jetbrains.youtrack.article.restdoc

internal object ArticleCommentUpdatedFlag1 : () -> Boolean {
    override fun invoke(): Boolean = true
}
