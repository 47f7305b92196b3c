/*
 * Holds a reference to the summary property, which the docs call the title.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article

internal val ArticleSummary = Article::summary
