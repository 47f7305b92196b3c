/*
 * Supplies fixed documentation text for an attachment's created field, describing it as a UTC
 * millisecond timestamp.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ArticleAttachmentCreatedDescription : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "The timestamp in milliseconds indicating the moment when the attachment was created. Stored as a unix timestamp at UTC."
    }
}
