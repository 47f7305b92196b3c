/*
 * Fills in the REST documentation for reading one article: given a method reference, it sets the
 * permissions, describes the id path segment, adds the description and attaches a sample.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class ArticleGetMethodDoc(
    private val articleIdDescription: String,
    private val container: GapDocContainer
) : (GapMethodDocRef) -> Unit {
    override fun invoke(method: GapMethodDocRef) {
        with(method) {
            permissions(ReadArticlePermissions)
            pathSegment("id", ReadArticleIdDescription(articleIdDescription))
            doc(ReadArticleDoc)
            sample {
                uri(ReadArticleUri)
                // The response body is passed as a lambda that reads get-article.json from the
                // shared container.
                responseBody { container.readFile("get-article.json") }
            }
        }
    }
}
