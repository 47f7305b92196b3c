/*
 * Documents the get-all articles REST method by attaching its description and a sample request URI
 * and response body, the body built from the given container.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class ArticleGetAllDoc(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
    override fun invoke(getAll: GapMethodDocRef) {
        getAll.doc(GetAllArticlesDoc)
        getAll.sample {
            uri(GetAllArticlesUri)
            responseBody(GetAllArticlesResponseBody(container))
        }
    }
}
