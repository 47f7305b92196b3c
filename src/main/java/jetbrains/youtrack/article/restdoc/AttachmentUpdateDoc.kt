/*
 * Returns the fixed one-sentence summary for the attachment update endpoint and ignores the
 * builder argument.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object  AttachmentUpdateDoc: Function1<GapDocStringBuilder, String> {
    override  fun invoke(doc: GapDocStringBuilder): String {
        return "Update a specific attachment."
    }
}
