/*
 * Holds a property reference to the pinnedComments property of Article.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article

internal val ArticlePinnedComments = Article::pinnedComments
