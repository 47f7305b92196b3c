/*
 * Supplies the fixed description text for the articles resource, ignoring the builder argument.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ArticlesResourceDoc : (GapDocStringBuilder) -> Any {
  override fun invoke(doc: GapDocStringBuilder): Any =
    "This resource lets you access articles in the YouTrack knowledge base."
}
