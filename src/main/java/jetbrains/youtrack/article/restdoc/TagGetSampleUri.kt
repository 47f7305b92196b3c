/*
 * Gives the sample URI for one tag of an example article, with a fields selector.
 */
package jetbrains.youtrack.article.restdoc

internal object TagGetSampleUri : () -> String {
    override fun invoke(): String {
        return "https://example.youtrack.cloud/api/articles/NP-A-12/tags/146-13?fields=id,name,owner(login,name),visibleFor(name,id)"
    }
}
