/*
 * Exposes the draft property of ArticleAttachment as an internal property reference.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleAttachment

internal val articleAttachmentDraft = ArticleAttachment::draft
