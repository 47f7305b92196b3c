/*
 * Reuses the generic reactions resource factory for article comments.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.persistent.ReactionsResourceFactory

object ArticleCommentReactionsResourceFactory : ReactionsResourceFactory<ArticleComment>()
