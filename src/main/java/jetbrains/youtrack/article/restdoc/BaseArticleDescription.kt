/*
 * Returns the fixed text describing a base article entity; the given builder goes unused.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * Represents a base article entity.
 */
internal object BaseArticleDescription : (GapDocStringBuilder) -> Any? {
  override fun invoke(doc: GapDocStringBuilder) = "Represents a base article entity."
}
