/*
 * Produces the sample response body for reading an attachment. Each time it is invoked, it loads a
 * named JSON file from the documentation container it holds.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

open class AttachmentGetResponseBody: Function0<String> {
    private val container: GapDocContainer
    constructor(container: GapDocContainer) {
        this.container = container
    }
    override  fun invoke(): String {
        return container.readFile("get-articles-id-attachments-id-response.json")
    }
}
