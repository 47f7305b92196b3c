/*
 * Reads the sample single-comment response JSON from the container on every invoke, so nothing is
 * cached here.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

class ReadCommentResponseBody(private val container: GapDocContainer) : Function0<String> {
    override fun invoke(): String = container.readFile("get-articles-id-comments-id-response.json")
}
