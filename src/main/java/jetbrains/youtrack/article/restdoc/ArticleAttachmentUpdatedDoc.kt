package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * The timestamp in milliseconds indicating the last update of the attachment. Stored as a unix timestamp at UTC.
 */
internal fun ArticleAttachmentUpdatedDoc(): GapDocStringBuilder.() -> Any = {
    "The timestamp in milliseconds indicating the last update of the attachment. Stored as a unix timestamp at UTC."
}
