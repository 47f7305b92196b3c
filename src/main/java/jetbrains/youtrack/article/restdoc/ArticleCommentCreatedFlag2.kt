/*
 * Like ArticleCommentCreatedFlag1, a constant predicate that always answers true.
 */
package jetbrains.youtrack.article.restdoc

internal object ArticleCommentCreatedFlag2 : () -> Boolean {
    override fun invoke(): Boolean = true
}
