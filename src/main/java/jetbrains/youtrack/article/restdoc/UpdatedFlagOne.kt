/*
 * Boolean supplier that returns true on every invocation.
 */
package jetbrains.youtrack.article.restdoc

internal object UpdatedFlagOne : () -> Boolean  {
  override fun invoke(): Boolean {
    return true
  }
}
