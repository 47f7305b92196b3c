/*
 * Produces the sample update response body. Each time it is invoked, it reads a named JSON file
 * from the documentation container it holds.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

open class AttachmentUpdateResponseBody: Function0<String> {
    private val container: GapDocContainer
    constructor(container: GapDocContainer) {
        this.container = container
    }
    override  fun invoke(): String {
        return container.readFile("update-articles-id-attachments-id-response.json")
    }
}
