package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleAttachment

/**
 * The charset of the file.
 */
internal val articleAttachmentCharset = ArticleAttachment::charset
