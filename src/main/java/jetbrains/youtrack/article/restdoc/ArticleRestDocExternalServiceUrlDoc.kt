/*
 * Returns the fixed description of the external service URL and leaves the builder unused.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ArticleRestDocExternalServiceUrlDoc : (GapDocStringBuilder) -> Any by {
  "The URL of the external service."
}
