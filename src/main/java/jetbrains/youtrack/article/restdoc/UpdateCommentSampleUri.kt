/*
 * Returns a fixed example update URI whose fields query asks for id, author, text, created time
 * and visibility.
 */
package jetbrains.youtrack.article.restdoc

object UpdateCommentSampleUri : () -> String {
  override fun invoke(): String {
    return "https://example.youtrack.cloud/api/articles/NP-A-7/comments/251-1?fields=id,author(id,name),text,created,visibility(permittedGroups(id,name),permittedUsers(id,name))"
  }
}
