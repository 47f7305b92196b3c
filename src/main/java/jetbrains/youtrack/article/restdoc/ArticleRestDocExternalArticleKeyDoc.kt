/*
 * Returns the fixed description of the external article key and ignores the builder argument.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ArticleRestDocExternalArticleKeyDoc : (GapDocStringBuilder) -> Any by { "Article key in the external system." }
