/*
 * Fills in the documentation of the child-article delete method: the permissions text, the id path
 * segment described by the constructor string, the summary text and a sample call.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class DeleteChildArticleMethod(private val articleIdDoc: String) : (GapMethodDocRef) -> Unit {
  override fun invoke(delete: GapMethodDocRef) {
    with(delete) {
      permissions(DeleteChildArticlePermissions)
      pathSegment("id", DeleteChildArticleIdSegment(articleIdDoc))
      doc(DeleteChildArticleDoc)
      sample(DeleteChildArticleSample)
    }
  }
}
