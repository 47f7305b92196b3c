package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

/** Creates the sample for deleting an article. */
internal object ArticleRestDocDeleteSample : (GapSampleCommunication) -> Unit by {
  /**
   * Only the URI is set, so this sample has no request or response body.
   */
  it.uri(ArticleRestDocDeleteSampleUri)
}
