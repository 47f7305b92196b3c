/*
 * Returns the sample response body, reading a fixed JSON file through the container on each call.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

internal class AddTagSampleResponse(private val container: GapDocContainer) : () -> String {
    override fun invoke(): String {
        return container.readFile("add-tag-to-article-response.json")
    }
}
