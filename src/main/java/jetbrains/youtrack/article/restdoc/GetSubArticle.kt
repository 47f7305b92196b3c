/*
 * Documents the method that fetches one sub-article by wiring its summary, permission note,
 * articleID path segment and sample. The articleID description comes from the caller as plain
 * text.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class GetSubArticle(private val articleIDDoc: String, private val container: GapDocContainer) : (GapMethodDocRef) -> Unit {
  override fun invoke(ref: GapMethodDocRef) {
    ref.doc(GetSubArticleDoc)
    ref.permissions(GetSubArticlePermissions)
    ref.pathSegment("articleID", GetSubArticleIdDoc(articleIDDoc))
    ref.sample(GetSubArticleSample(container))
  }
}
