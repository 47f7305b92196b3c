/*
 * Returns the fixed description of a comment's attachments field and ignores the builder it
 * receives.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object AttachmentsDescription : Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any = "The list of attachments that are attached to the comment."
}
