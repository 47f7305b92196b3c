package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleAttachment

/**
 * The size of the attached file in bytes.
 */
internal val articleAttachmentSize = ArticleAttachment::size
