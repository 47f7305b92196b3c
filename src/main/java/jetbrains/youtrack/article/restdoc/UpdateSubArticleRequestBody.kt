/*
 * Produces the sample request body by reading update-sub-article-request.json through the
 * container whenever it is invoked.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class UpdateSubArticleRequestBody(private val container: GapDocContainer) : () -> String {
  override fun invoke(): String =
    container.readFile("update-sub-article-request.json")
}
