/*
 * Supplies the Kotlin class Long, matching the value type UpdatedRef returns.
 */
package jetbrains.youtrack.article.restdoc

import kotlin.reflect.KClass

internal object UpdatedType : () -> KClass<out Long>  {
  override fun invoke(): KClass<out Long> {
    return Long::class
  }
}
