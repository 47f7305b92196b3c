/*
 * Exposes the base64Content property of ArticleAttachment as an internal property reference.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleAttachment

internal val articleAttachmentBase64Content = ArticleAttachment::base64Content
