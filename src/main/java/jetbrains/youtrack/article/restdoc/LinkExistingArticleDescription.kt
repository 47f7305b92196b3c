/*
 * Explains that an existing article becomes a sub-article when its database ID is sent.
 */
package jetbrains.youtrack.article.restdoc

object LinkExistingArticleDescription : () -> String {
  override fun invoke(): String {
    return "To link an existing article as a sub-article to the current one, include the database ID of the sub-article in the body of the request."
  }
}
