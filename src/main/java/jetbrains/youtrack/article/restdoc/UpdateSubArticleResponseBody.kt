/*
 * Produces the sample response body by reading update-sub-article-response.json through the
 * container whenever it is invoked.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class UpdateSubArticleResponseBody(private val container: GapDocContainer) : () -> String {
  override fun invoke(): String =
    container.readFile("update-sub-article-response.json")
}
