/*
 * Wraps the given article ID description as a no-argument string supplier.
 */
package jetbrains.youtrack.article.restdoc

class ReadArticleIdDescription(private val articleIdDescription: String) : () -> String {
  override fun invoke(): String = articleIdDescription
}
