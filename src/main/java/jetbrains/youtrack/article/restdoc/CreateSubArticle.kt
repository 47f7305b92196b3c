/*
 * Builds the create-sub-article method's documentation from a boolean muteUpdateNotifications
 * query parameter, the permission note, the summary and a sample; the container is handed to the
 * sample so it can read its JSON files.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GQueryParamType
import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapMethodDocRef

class CreateSubArticle(private val container: GapDocContainer) : (GapMethodDocRef) -> Unit{
  override fun invoke(create: GapMethodDocRef) {
    create.queryParameter("muteUpdateNotifications", GQueryParamType.BOOLEAN, CreateMuteNotificationsParameter)
    create.permissions(CreateSubArticlePermissions)
    create.doc(AddSubArticleDoc)
    create.sample(AddSubArticleSample(container))
  }
}
