/*
 * Returns the fixed sample URI, which addresses one child article by its ID.
 */
package jetbrains.youtrack.article.restdoc

object GetSubArticleSampleUri: () -> String {
  override fun invoke(): String {
    return "https://example.youtrack.cloud/api/articles/NP-A-7/childArticles/226-0?fields=id,idReadable,summary"
  }
}
