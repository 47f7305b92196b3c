/*
 * Returns the fixed description of the optional draft ID query parameter and leaves the builder
 * argument unused.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object DraftIdDocText : (GapDocStringBuilder) -> String {
  override fun invoke(receiver: GapDocStringBuilder) =
    "The ID of an existing draft that should be published. This parameter is optional."
}
