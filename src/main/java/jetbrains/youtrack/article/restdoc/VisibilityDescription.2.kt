package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * Visibility settings of the article.
 * These settings describe who is allowed to see the article.
 */
internal object VisibilityDescription : (GapDocStringBuilder) -> Any? {
  /**
   * Joins both KDoc sentences into one line; keep the two in step when editing.
   */
  override fun invoke(doc: GapDocStringBuilder) = "Visibility settings of the article. These settings describe who is allowed to see the article."
}
