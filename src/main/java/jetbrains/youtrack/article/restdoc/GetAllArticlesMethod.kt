/*
 * Documents the get-all-articles method with a summary and a sample call.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class GetAllArticlesMethod(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
  override fun invoke(getAll: GapMethodDocRef) {
    with(getAll) {
      doc(GetAllArticlesDoc)
      // The container is passed on so the sample can read its response file.
      sample(GetAllArticlesSample(container))
    }
  }
}
