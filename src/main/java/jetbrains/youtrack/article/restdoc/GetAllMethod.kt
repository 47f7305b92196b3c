/*
 * Holds two configurators that attach documentation to a get-all method reference. Each keeps the
 * container so that its sample can load response files later.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class GetAllMethod(private val container: GapDocContainer) : Function1<GapMethodDocRef, Unit> {
    override fun invoke(getAll: GapMethodDocRef) {
        getAll.doc(CommentsListDoc)
        // A new sample object is built on each invoke, and every such object shares the same
        // container.
        getAll.sample(CommentsSample(container))
    }
}

/**
 * Unlike GetAllMethod, this also registers permissions, in the order doc, permissions, sample.
 */
internal class childArticlesGetAll (private val container: GapDocContainer): (GapMethodDocRef) -> Unit {
  override fun invoke(getAll: GapMethodDocRef) {
    getAll.doc(GetAllDoc)
    getAll.permissions(GetAllPermissions)
    getAll.sample(GetAllSample(container))
  }
}
