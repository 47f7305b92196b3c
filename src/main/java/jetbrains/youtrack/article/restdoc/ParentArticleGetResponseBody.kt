/*
 * Loads the sample parent-article response as JSON text from the doc container on each call.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

internal class ParentArticleGetResponseBody(private val container: GapDocContainer) : () -> String {
    override fun invoke(): String =
        container.readFile("get-parent-article-response.json")
}
