/*
 * Returns a fixed example URI for one reaction, with a query that limits which fields are
 * returned.
 */
package jetbrains.youtrack.article.restdoc

object GetReactionSampleUri : () -> String {
  override fun invoke(): String {
    return "https://example.youtrack.cloud/api/articles/NP-A-7/comments/4-17/reactions/334-1?fields=id,author(login),reaction"
  }
}
