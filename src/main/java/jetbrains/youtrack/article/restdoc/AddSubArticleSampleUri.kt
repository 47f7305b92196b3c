/*
 * Returns the fixed sample URI, which posts to an article's childArticles collection.
 */
package jetbrains.youtrack.article.restdoc

object AddSubArticleSampleUri : () -> String {
  override fun invoke(): String {
    return "https://example.youtrack.cloud/api/articles/NP-A-7/childArticles?fields=id,idReadable,summary"
  }
}
