/*
 * Loads the sample list-comments response from a JSON file through the container each time it is
 * invoked.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class GetAllResponseBody(private val container: GapDocContainer) : Function0<String> {
    override fun invoke(): String = container.readFile("get-all-article-comments.json")
}
