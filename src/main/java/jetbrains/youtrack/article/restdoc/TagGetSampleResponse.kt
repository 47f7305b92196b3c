/*
 * Reads the single-tag sample response from a fixed JSON file through the container.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

internal class TagGetSampleResponse(private val container: GapDocContainer) : () -> String {
    override fun invoke(): String = container.readFile("get-articles-id-tag-id-response.json")
}
