/*
 * Supplies the sample update URI for a child article, asking for the id, idReadable and summary
 * fields.
 */
package jetbrains.youtrack.article.restdoc

internal object UpdateSubArticleUri : () -> String {
  override fun invoke(): String =
    "https://example.youtrack.cloud/api/articles/NP-A-7/childArticles/226-0?fields=id,idReadable,summary"
}
