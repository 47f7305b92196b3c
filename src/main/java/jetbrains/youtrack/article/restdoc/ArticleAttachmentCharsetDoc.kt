package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * The charset of the file.
 */
internal fun ArticleAttachmentCharsetDoc(): GapDocStringBuilder.() -> Any = {
    "The charset of the file."
}
