/*
 * Exposes the metaData property of ArticleAttachment as an internal property reference.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleAttachment

internal val articleAttachmentMetaData = ArticleAttachment::metaData
