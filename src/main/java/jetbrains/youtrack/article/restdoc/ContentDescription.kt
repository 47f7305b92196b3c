/*
 * Returns the fixed text describing article content, without reading or writing the builder
 * argument.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * The content of the article.
 */
internal object ContentDescription : (GapDocStringBuilder) -> Any? {
  override fun invoke(doc: GapDocStringBuilder) = "The content of the article."
}
