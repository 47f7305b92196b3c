/*
 * Loads the sample JSON response for reading one sub-article from the documentation container.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class GetSubArticleSampleResponse(private val container: GapDocContainer) : () -> String {
  override fun invoke(): String {
    return container.readFile("get-one-sub-article-response.json")
  }
}
