/*
 * Boolean supplier that returns true on each call.
 */
package jetbrains.youtrack.article.restdoc

object AuthorFlagFirst : Function0<Boolean> {
    override fun invoke(): Boolean = true
}
