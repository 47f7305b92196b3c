/*
 * Loads the sample JSON response for adding a sub-article from the documentation container.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class AddSubArticleResponseBody(private val container: GapDocContainer) : () -> String {
  override fun invoke(): String {
    return container.readFile("new-sub-article-response.json")
  }
}
