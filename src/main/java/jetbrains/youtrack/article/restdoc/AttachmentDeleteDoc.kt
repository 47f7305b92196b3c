/*
 * Supplies the fixed one-sentence summary text for the attachment delete endpoint and ignores the
 * builder argument.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object  AttachmentDeleteDoc: Function1<GapDocStringBuilder, String> {
    override  fun invoke(doc: GapDocStringBuilder): String {
        return "Delete a specific attachment."
    }
}
