/*
 * Gives the sample URI that addresses one tag of an example article.
 */
package jetbrains.youtrack.article.restdoc

internal object RemoveTagSampleUri : () -> String {
    override fun invoke(): String {
        return "https://example.youtrack.cloud/api/articles/NP-A-12/tags/146-25"
    }
}
