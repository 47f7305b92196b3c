/*
 * Loads the sample tags response body as JSON text from the doc container on each call.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

internal class ArticleTagsGetResponseBody(private val container: GapDocContainer) : () -> String {
    override fun invoke(): String =
        container.readFile("get-all-article-tags-response.json")
}
