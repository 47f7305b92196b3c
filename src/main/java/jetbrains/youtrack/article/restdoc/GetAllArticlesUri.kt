/*
 * Supplies the sample request URI for listing articles, with a fields query that selects the
 * returned attributes.
 */
package jetbrains.youtrack.article.restdoc

object GetAllArticlesUri : () -> String {
  override fun invoke(): String =
    "https://example.youtrack.cloud/api/articles?fields=hasStar,content,created,updated,id,idReadable,reporter(name),summary,project(shortName),content"
}
