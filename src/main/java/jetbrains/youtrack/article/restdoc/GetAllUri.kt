/*
 * Constant sample request URI for listing article comments, with a fields selector that covers
 * author and visibility.
 */
package jetbrains.youtrack.article.restdoc

object GetAllUri : Function0<String> {
    override fun invoke(): String = "https://example.youtrack.cloud/api/articles/NP-A-7/comments?fields=id,author(id,name),text,created,visibility(permittedGroups(id,name),permittedUsers(id,name))"
}
