/*
 * A singleton zero-argument function whose invoke returns true on every call.
 */
package jetbrains.youtrack.article.restdoc

object AlwaysTrueB : Function0<Boolean> {
  override fun invoke() = true
}
