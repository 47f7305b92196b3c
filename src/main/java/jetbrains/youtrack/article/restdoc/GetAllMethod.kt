package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

/**
 * Attaches the summary text and one request/response sample to the get-all method.
 */
class GetAllMethod(private val container: GapDocContainer) : Function1<GapMethodDocRef, Unit> {
    override fun invoke(getAll: GapMethodDocRef) {
        getAll.doc(CommentsListDoc)
        getAll.sample(CommentsSample(container))
    }
}
