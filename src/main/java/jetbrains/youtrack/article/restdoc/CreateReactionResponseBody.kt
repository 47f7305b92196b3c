/*
 * Asks the container for the named response JSON file on every call, so nothing is cached here.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class CreateReactionResponseBody(private val container: GapDocContainer) : () -> String {

    override fun invoke() = container.readFile("add-new-reaction-article-comment-response.json")
}
