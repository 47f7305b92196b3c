/*
 * Fills the create-article sample. The URI object gives the address, and both body objects read
 * their JSON files from the container passed in.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer
import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

/** Fills the sample communication for creating a new article. */
internal class ArticleRestDocNewArticleSample(
  private val docContainer: GapDocContainer
) : (GapSampleCommunication) -> Unit by { it.fillNewArticleSample(docContainer) }

private fun GapSampleCommunication.fillNewArticleSample(docContainer: GapDocContainer) {
  uri(ArticleRestDocNewArticleUri)
  // The request and response bodies each get a new wrapper, and both share one container.
  requestBody(ArticleRestDocNewArticleRequestBody(docContainer))
  responseBody(ArticleRestDocNewArticleResponseBody(docContainer))
}
