/*
 * Boolean supplier whose invocation always yields the constant true.
 */
package jetbrains.youtrack.article.restdoc

internal object UpdatedFlagTwo : () -> Boolean  {
  override fun invoke(): Boolean {
    return true
  }
}
