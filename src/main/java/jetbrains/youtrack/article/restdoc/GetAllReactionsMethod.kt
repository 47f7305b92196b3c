/*
 * Configures the documentation for listing a comment's reactions with permission text, a
 * description and a sample. The container is kept only to build the sample, which reads the
 * response JSON from it.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class GetAllReactionsMethod(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {

    override fun invoke(getAll: GapMethodDocRef) {
        getAll.permissions(GetAllReactionsPermissions)
        getAll.doc(GetAllReactionsDoc)
        getAll.sample(GetAllReactionsSample(container))
    }
}
