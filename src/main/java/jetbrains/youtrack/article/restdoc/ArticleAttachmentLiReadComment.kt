/*
 * Supplies the fixed list-item text that adds the Read Comment requirement for attachments on
 * comments.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ArticleAttachmentLiReadComment : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "If the attachment is added to a comment, Read Comment is also required."
    }
}
