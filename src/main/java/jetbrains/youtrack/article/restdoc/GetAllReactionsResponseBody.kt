/*
 * Asks the container for the list-reactions JSON file each time it is invoked, so nothing is
 * cached.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class GetAllReactionsResponseBody(private val container: GapDocContainer) : () -> String {

    override fun invoke() = container.readFile("get-all-article-comment-reactions.json")
}
