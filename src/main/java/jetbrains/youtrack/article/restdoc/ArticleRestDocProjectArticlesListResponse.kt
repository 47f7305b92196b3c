package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

/** Computes the response body example for the list of the project's articles. */
internal class ArticleRestDocProjectArticlesListResponse(
  private val docContainer: GapDocContainer
) : () -> String by { docContainer.readFile("get-project-articles-response.json") }
