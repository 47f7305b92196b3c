/*
 * Wraps caller-supplied text that describes the articleID path segment as a supplier.
 */
package jetbrains.youtrack.article.restdoc

class GetSubArticleIdDoc(private val articleIDDoc: String) : () -> String {
  override fun invoke(): String {
    return articleIDDoc
  }
}
