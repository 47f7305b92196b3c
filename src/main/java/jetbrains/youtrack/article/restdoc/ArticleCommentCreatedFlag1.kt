/*
 * A no-argument function object that returns true on every call.
 */
package jetbrains.youtrack.article.restdoc

internal object ArticleCommentCreatedFlag1 : () -> Boolean {
    override fun invoke(): Boolean = true
}
