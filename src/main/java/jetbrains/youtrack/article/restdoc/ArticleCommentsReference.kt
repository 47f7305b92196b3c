/*
 * Exposes a property reference to the comments member of Article.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article

val ArticleCommentsReference = Article::comments
