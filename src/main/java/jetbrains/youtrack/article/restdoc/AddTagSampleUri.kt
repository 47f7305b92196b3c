/*
 * Gives the sample URI for an example article's tags, with a fields selector.
 */
package jetbrains.youtrack.article.restdoc

internal object AddTagSampleUri : () -> String {
    override fun invoke(): String {
        return "https://example.youtrack.cloud/api/articles/NP-A-12/tags?fields=id,name,owner(login,name),visibleFor(name,id)"
    }
}
