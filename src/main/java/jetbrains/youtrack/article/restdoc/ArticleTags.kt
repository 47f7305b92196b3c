/*
 * Holds a property reference to the tags property of Article.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article

internal val ArticleTags = Article::tags
