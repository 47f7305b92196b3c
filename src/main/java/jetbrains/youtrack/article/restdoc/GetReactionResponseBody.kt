/*
 * Reads the sample JSON response for one comment reaction from the doc container each time it is
 * invoked.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class GetReactionResponseBody(private val docContainer: GapDocContainer) : () -> String {
  override fun invoke(): String {
    return this.docContainer.readFile("get-article-comment-reaction-response.json")
  }
}
