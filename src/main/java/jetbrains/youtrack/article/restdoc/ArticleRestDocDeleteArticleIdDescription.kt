/*
 * Wraps the text supplied by the caller as a function that returns it unchanged.
 */
package jetbrains.youtrack.article.restdoc

internal class ArticleRestDocDeleteArticleIdDescription(
  private val articleIdDescription: String
) : () -> String by { articleIdDescription }
