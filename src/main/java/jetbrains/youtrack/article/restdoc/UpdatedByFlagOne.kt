/*
 * Boolean supplier that returns true on every invocation.
 */
package jetbrains.youtrack.article.restdoc

internal object UpdatedByFlagOne : () -> Boolean  {
  override fun invoke(): Boolean {
    return true
  }
}
