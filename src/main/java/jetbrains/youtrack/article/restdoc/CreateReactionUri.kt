/*
 * Returns the fixed sample address, whose fields query asks for the id, the author's login and the
 * reaction.
 */
package jetbrains.youtrack.article.restdoc

object CreateReactionUri : () -> String {

    override fun invoke() =
        "https://example.youtrack.cloud/api/articles/NP-A-7/comments/4-17/reactions?fields=id,author(login),reaction"
}
