/*
 * Marks the article field as required: invoke always returns true.
 */
package jetbrains.youtrack.article.restdoc

object ArticleIsRequired : Function0<Boolean> {
    override fun invoke(): Boolean = true
}
