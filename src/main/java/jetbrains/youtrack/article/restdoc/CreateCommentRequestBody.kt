/*
 * Reads the create-comment sample request JSON from the doc container each time it is invoked.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

internal class CreateCommentRequestBody(private val container: GapDocContainer) : () -> String {
  override fun invoke(): String {
    return container.readFile("add-new-comment-article-request.json")
  }
}
