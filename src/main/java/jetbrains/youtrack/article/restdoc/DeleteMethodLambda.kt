package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

/**
 * Fills in the delete method's documentation: title, description, permissions and sample.
 */
internal object DeleteMethodLambda : (GapMethodDocRef) -> Unit  {
  override fun invoke(delete: GapMethodDocRef) {
    delete.title(DeleteTitle)
    delete.doc(DeleteDoc)
    delete.permissions(DeletePermissions)
    delete.sample(DeleteSampleLambda)
  }
}
