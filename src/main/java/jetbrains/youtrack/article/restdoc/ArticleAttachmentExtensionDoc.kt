package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/**
 * The extension that defines the file type.
 */
internal fun ArticleAttachmentExtensionDoc(): GapDocStringBuilder.() -> Any = {
    "The extension that defines the file type."
}
