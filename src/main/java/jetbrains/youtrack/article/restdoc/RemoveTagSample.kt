/*
 * Sets only the URI for the tag-removal sample, so no response body is attached.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapSampleCommunication

internal object RemoveTagSample : (GapSampleCommunication) -> Unit  {
  override fun invoke(sample: GapSampleCommunication) {
    sample.uri(RemoveTagSampleUri)
  }
}
