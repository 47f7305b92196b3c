/*
 * Property reference to ArticleAttachment::updated, passed to property() in
 * ArticleAttachmentRestDoc.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.ArticleAttachment

internal val articleAttachmentUpdated = ArticleAttachment::updated
