package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

/** Computes the request body sample for creating a new article. */
internal class ArticleRestDocNewArticleRequestBody(
  private val docContainer: GapDocContainer
) : () -> String by { docContainer.readFile("new-article-request.json") }
