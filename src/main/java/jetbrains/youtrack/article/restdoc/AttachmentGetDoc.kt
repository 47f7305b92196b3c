/*
 * Returns the fixed one-sentence summary for reading one article attachment and ignores the
 * builder argument.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object  AttachmentGetDoc: Function1<GapDocStringBuilder, String> {
    override  fun invoke(doc: GapDocStringBuilder): String {
        return "Read a specific attachment in the article."
    }
}
