/*
 * Returns a fixed description of the article ID and ignores the builder it receives.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * The ID of the article.
 */
internal object ArticleIdDescription : (GapDocStringBuilder) -> Any? {
  override fun invoke(doc: GapDocStringBuilder) = "The ID of the article."
}
