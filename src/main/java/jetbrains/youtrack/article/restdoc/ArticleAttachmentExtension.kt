package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleAttachment

/**
 * The extension that defines the file type.
 */
internal val articleAttachmentExtension = ArticleAttachment::extension
