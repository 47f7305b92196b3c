package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

/** Computes the response body sample for creating a new article. */
internal class ArticleRestDocNewArticleResponseBody(
  private val docContainer: GapDocContainer
) : () -> String by { docContainer.readFile("new-article-response.json") }
