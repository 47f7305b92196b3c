package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * The size of the attached file in bytes.
 */
internal fun ArticleAttachmentSizeDoc(): GapDocStringBuilder.() -> Any = {
    "The size of the attached file in bytes."
}
