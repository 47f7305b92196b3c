/*
 * Supplies the fixed sample URI for unlinking a child article.
 */
package jetbrains.youtrack.article.restdoc

object DeleteChildArticleUri : () -> String {
  override fun invoke() = "https://example.youtrack.cloud/api/articles/NP-A-7/childArticles/226-0"
}
