/*
 * Yields the sample response JSON by reading a named file from the container on each invocation.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

internal class GetAllSampleResponseBody (private val container: GapDocContainer): () -> String {
  override fun invoke(): String {
    return container.readFile("get-all-sub-articles-response.json")
  }
}
