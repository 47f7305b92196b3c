/*
 * Like ArticleCommentUpdatedFlag1, a no-argument predicate that always yields true.
 */
package jetbrains.youtrack.article.restdoc

internal object ArticleCommentUpdatedFlag2 : () -> Boolean {
    override fun invoke(): Boolean = true
}
