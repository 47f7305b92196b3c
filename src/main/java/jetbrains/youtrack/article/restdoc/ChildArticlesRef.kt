/*
 * Reads and writes an article's childArticles property directly, passing a nullable collection
 * through unchanged either way.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article

internal object ChildArticlesRef {
  fun get(article: Article): Collection<Article>? {
    return article.childArticles
  }

  fun set(article: Article, value: Collection<Article>?) {
    article.childArticles = value
  }
}
