package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/** Computes the description of method for getting a list of articles belonging to the project. */
internal object ArticleRestDocProjectArticlesListDoc : (GapDocStringBuilder) -> Any by {
  "Get the list of articles that belong to the project."
}
