/*
 * Holds a property reference to the project property of Article.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article

internal val ArticleProject = Article::project
