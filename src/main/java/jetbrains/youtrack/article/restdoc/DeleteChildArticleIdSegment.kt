/*
 * Wraps the given ID description as a no-argument string supplier.
 */
package jetbrains.youtrack.article.restdoc

class DeleteChildArticleIdSegment(private val articleIdDoc: String) : () -> String {
  override fun invoke() = articleIdDoc
}
