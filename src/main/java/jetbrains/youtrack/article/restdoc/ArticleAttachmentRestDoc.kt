package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

/**
 * All content comes from articleAttachmentRestDocRoot; this class adds no members of its own.
 */
class ArticleAttachmentRestDoc : GapDocContainer(
    articleAttachmentRestDocRoot
)
