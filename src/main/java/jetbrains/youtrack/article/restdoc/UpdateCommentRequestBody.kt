/*
 * Reads the sample JSON request for updating an article comment from the doc container each time
 * it is invoked.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class UpdateCommentRequestBody(private val docContainer: GapDocContainer) : () -> String {
  override fun invoke(): String {
    return this.docContainer.readFile("update-article-comment-request.json")
  }
}
