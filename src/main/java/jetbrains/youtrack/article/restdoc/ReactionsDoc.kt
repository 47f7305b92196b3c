/*
 * Returns the fixed resource-level summary for comment reactions and ignores the builder.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ReactionsDoc : (GapDocStringBuilder) -> Any {
  override fun invoke(builder: GapDocStringBuilder): Any {
    return "This resource lets you work with reactions to an article comment."
  }
}
