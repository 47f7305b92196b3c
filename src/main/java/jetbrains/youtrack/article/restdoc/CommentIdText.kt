/*
 * Wraps a fixed comment ID description as a no-argument function returning it.
 */
package jetbrains.youtrack.article.restdoc

internal class CommentIdText(private val commentIdDescription: String) : () -> String {
  override fun invoke(): String = commentIdDescription
}
