/*
 * Holds two fixed visibility descriptions: a public one for an attachment and an internal one for
 * an article.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object VisibilityDoc : (GapDocStringBuilder) -> String {
  override fun invoke(builder: GapDocStringBuilder): String {
    return "The visibility settings of the attachment."
  }
}

/**
 * Unlike VisibilityDoc, this text covers the article and says who is allowed to see it.
 */
internal object articleVisibilityDoc : (GapDocStringBuilder) -> String  {
  override fun invoke(doc: GapDocStringBuilder): String {
    return "Visibility settings of the article. These settings describe who is allowed to see the article."
  }
}
