/*
 * Wraps caller-supplied text that describes the article ID path segment for updates.
 */
package jetbrains.youtrack.article.restdoc

class UpdateSubArticleIdDoc(private val articleIDDoc: String) : () -> String {
  override fun invoke(): String {
    return articleIDDoc
  }
}
