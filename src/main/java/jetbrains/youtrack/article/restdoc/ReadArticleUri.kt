/*
 * Supplies the sample URI for reading one article, requesting the same fields as the list sample.
 */
package jetbrains.youtrack.article.restdoc

object ReadArticleUri : () -> String {
  override fun invoke(): String =
    "https://example.youtrack.cloud/api/articles/NP-A-1?fields=hasStar,content,created,updated,id,idReadable,reporter(name),summary,project(shortName),content"
}
