/*
 * Returns the fixed description of the external reference's ID and ignores the builder.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ArticleRestDocExternalArticleIdDoc : (GapDocStringBuilder) -> Any by {
  "The ID of the article reference."
}
