/*
 * Produces the sample response body by reading get-all-articles.json through the given container
 * each time it is invoked.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class GetAllArticlesResponseBody(private val container: GapDocContainer) : () -> String {
  override fun invoke(): String = container.readFile("get-all-articles.json")
}
