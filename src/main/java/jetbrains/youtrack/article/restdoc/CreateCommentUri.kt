/*
 * Returns a fixed sample request URI whose fields parameter selects the id, author, text, creation
 * time and visibility.
 */
package jetbrains.youtrack.article.restdoc

internal object CreateCommentUri : () -> String {
  override fun invoke(): String = "https://example.youtrack.cloud/api/articles/NP-A-7/comments?fields=id,author(id,name),text,created,visibility(permittedGroups(id,name),permittedUsers(id,name))"
}
