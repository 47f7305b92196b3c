/*
 * Returns the fixed description of the external service name and leaves the builder unused.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ArticleRestDocExternalServiceNameDoc : (GapDocStringBuilder) -> Any by {
  "The name of the external service."
}
