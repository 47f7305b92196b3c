/*
 * Returns the caller-supplied comment id description unchanged each time it is invoked.
 */
package jetbrains.youtrack.article.restdoc

class DeleteCommentIdDescription(private val description: String) : () -> String {
  override fun invoke(): String {
    return this.description
  }
}
