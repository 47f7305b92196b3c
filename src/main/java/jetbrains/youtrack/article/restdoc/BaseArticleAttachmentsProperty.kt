/*
 * Holds a reference to BaseArticle's attachments property, with its type inferred.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.BaseArticle

internal val baseArticleAttachmentsProperty = BaseArticle::attachments
