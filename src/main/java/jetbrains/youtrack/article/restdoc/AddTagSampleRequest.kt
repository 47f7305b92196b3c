/*
 * Returns the sample request body, reading a fixed JSON file through the container on each call.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

internal class AddTagSampleRequest(private val container: GapDocContainer) : () -> String {
    override fun invoke(): String {
        return container.readFile("add-tag-to-article-request.json")
    }
}
