/*
 * Exposes the id property of ArticleAttachment as an internal property reference.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleAttachment

internal val articleAttachmentId = ArticleAttachment::id
