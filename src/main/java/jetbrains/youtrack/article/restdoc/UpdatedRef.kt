/*
 * Reads an article's updated timestamp as a nullable Long, with no setter.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article

internal object UpdatedRef : (Article) -> Long?  {
  override fun invoke(article: Article): Long? {
    return article.updated
  }

}
