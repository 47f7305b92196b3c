package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

/**
 * Keeps the container only to pass it to the sample; no title is set.
 */
internal class GetAllMethod (private val container: GapDocContainer): (GapMethodDocRef) -> Unit {
  override fun invoke(getAll: GapMethodDocRef) {
    getAll.doc(GetAllDoc)
    getAll.permissions(GetAllPermissions)
    getAll.sample(GetAllSample(container))
  }
}
