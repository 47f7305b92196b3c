/*
 * Documents the sub-article update method by declaring its permissions, the id path segment, a
 * boolean query parameter, a summary and a sample. The sample's request and response bodies are
 * read through the container that this method is built with.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GQueryParamType
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class UpdateSubArticleMethod(private val articleIdDoc: String, private val container: GapDocContainer) :
  (GapMethodDocRef) -> Unit {
  override fun invoke(update: GapMethodDocRef) {
    with(update) {
      permissions(UpdateSubArticlePermissions)
      pathSegment("id", UpdateSubArticleIdDoc(articleIdDoc))
      // The parameter is declared with BOOLEAN type, and its description is supplied by
      // UpdateMuteNotificationsParameter.
      queryParameter(
        "muteUpdateNotifications",
        GQueryParamType.BOOLEAN,
        UpdateMuteNotificationsParameter,
      )
      doc(UpdateSubArticleDoc)
      sample(UpdateSubArticleSample(container))
    }
  }
}
