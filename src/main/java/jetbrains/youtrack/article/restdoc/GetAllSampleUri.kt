/*
 * Supplies the fixed example request URI for fetching an article's sub-articles.
 */
package jetbrains.youtrack.article.restdoc

internal object GetAllSampleUri : () -> String  {
  override fun invoke(): String {
    return "https://example.youtrack.cloud/api/articles/NP-A-7/childArticles?fields=id,summary,idReadable"
  }
}
