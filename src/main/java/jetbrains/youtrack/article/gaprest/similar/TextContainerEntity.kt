/*
 * Request body carrying optional summary and description text, not tied to any stored entity.
 */
package jetbrains.youtrack.article.gaprest.similar

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.gap.resource.Entity

open class TextContainerEntity(val summary: String? = null, val description: String? = null) : Entity() {

  /**
   * The id is always empty and left out of JSON.
   */
  @get:JsonIgnore
  override val id: String
    get() = ""

  override fun isAccessible(): Boolean = true
}
