/*
 * Returns a fixed example URI that addresses one comment of one article.
 */
package jetbrains.youtrack.article.restdoc

object DeleteCommentSampleUri : () -> String {
  override fun invoke(): String {
    return "https://example.youtrack.cloud/api/articles/NP-A-7/comments/251-1"
  }
}
