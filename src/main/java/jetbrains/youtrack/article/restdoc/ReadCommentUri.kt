/*
 * Constant sample URI for reading one comment; it requests the same fields as the list sample URI.
 */
package jetbrains.youtrack.article.restdoc

object ReadCommentUri : Function0<String> {
    override fun invoke(): String = "https://example.youtrack.cloud/api/articles/NP-A-7/comments/251-0?fields=id,author(id,name),text,created,visibility(permittedGroups(id,name),permittedUsers(id,name))"
}
