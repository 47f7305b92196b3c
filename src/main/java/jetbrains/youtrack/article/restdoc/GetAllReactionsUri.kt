/*
 * Returns the fixed sample address, which is the same string as the create sample's address.
 */
package jetbrains.youtrack.article.restdoc

object GetAllReactionsUri : () -> String {

    override fun invoke() =
        "https://example.youtrack.cloud/api/articles/NP-A-7/comments/4-17/reactions?fields=id,author(login),reaction"
}
