/*
 * Asks the container for the named request JSON file on every call, so nothing is cached here.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class CreateReactionRequestBody(private val container: GapDocContainer) : () -> String {

    override fun invoke() = container.readFile("add-new-reaction-article-comment-request.json")
}
