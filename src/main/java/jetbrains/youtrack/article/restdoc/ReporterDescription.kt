package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * The user who created the article.
 */
internal object ReporterDescription : (GapDocStringBuilder) -> Any? {
  /**
   * The builder argument is unused; only this fixed text is returned.
   */
  override fun invoke(doc: GapDocStringBuilder) = "The user who created the article."
}
