/*
 * Describes the create-article method. The class is a function on GapMethodDocRef that forwards to
 * fillCreateArticleMethod, passing the container down so the sample can read its body files.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GQueryParamType
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

/** Fills the documentation for creating a new article. */
internal class ArticleRestDocCreateMethod(
  private val docContainer: GapDocContainer
) : (GapMethodDocRef) -> Unit by { it.fillCreateArticleMethod(docContainer) }

private fun GapMethodDocRef.fillCreateArticleMethod(docContainer: GapDocContainer) {
  permissions(CreateArticlePermissionsDoc)
  queryParameter("draftId", GQueryParamType.STRING, DraftIdQueryParameterDoc)
  queryParameter("muteUpdateNotifications", GQueryParamType.BOOLEAN, MuteNotificationsQueryParameterDoc)
  doc(CreateArticleDoc)
  // A new sample object is built on each call, bound to this same container.
  sample(ArticleRestDocNewArticleSample(docContainer))
}
