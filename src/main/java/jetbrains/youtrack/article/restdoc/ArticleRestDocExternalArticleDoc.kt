/*
 * Returns a fixed description of the external article reference entity and ignores the builder
 * argument.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ArticleRestDocExternalArticleDoc : (GapDocStringBuilder) -> Any by {
  "For an article that was imported from another service, this entity represents the reference to the article in the external system."
}
