/*
 * Fills a tag-removal method's documentation by attaching its title, description, permissions and
 * sample, in that order.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

internal object RemoveTagMethod : (GapMethodDocRef) -> Unit  {
  override fun invoke(delete: GapMethodDocRef) {
    delete.title(RemoveTagTitle)
    delete.doc(RemoveTagDoc)
    delete.permissions(RemoveTagPermissions)
    delete.sample(RemoveTagSample)
  }
}
