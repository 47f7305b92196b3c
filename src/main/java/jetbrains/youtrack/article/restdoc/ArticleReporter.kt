/*
 * Holds a property reference to the reporter property of Article.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article

internal val ArticleReporter = Article::reporter
