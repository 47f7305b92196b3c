/*
 * Documents the all-tags read method with a description and a sample, and passes the container on
 * to the sample.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal class TagsGetAllMethod(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
    override fun invoke(getAll: GapMethodDocRef) {
        getAll.doc(ArticleTagsGetDoc)
        getAll.sample(ArticleTagsGetSample(container))
    }
}
