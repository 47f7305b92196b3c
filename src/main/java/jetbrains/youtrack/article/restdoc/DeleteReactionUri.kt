/*
 * Returns the fixed sample address, whose last segment fills the "id" path segment.
 */
package jetbrains.youtrack.article.restdoc

object DeleteReactionUri : () -> String {

    override fun invoke() =
        "https://example.youtrack.cloud/api/articles/NP-A-7/comments/4-17/reactions/334-1"
}
