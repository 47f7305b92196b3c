/*
 * Returns the fixed text describing the article title; the builder argument is ignored.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * The article title.
 */
internal object SummaryDescription : (GapDocStringBuilder) -> Any? {
  override fun invoke(doc: GapDocStringBuilder) = "The article title."
}
