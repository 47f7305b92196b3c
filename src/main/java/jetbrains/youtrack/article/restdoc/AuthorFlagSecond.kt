/*
 * Second constant flag supplier; like AuthorFlagFirst, it always returns true.
 */
package jetbrains.youtrack.article.restdoc

object AuthorFlagSecond : Function0<Boolean> {
    override fun invoke(): Boolean = true
}
