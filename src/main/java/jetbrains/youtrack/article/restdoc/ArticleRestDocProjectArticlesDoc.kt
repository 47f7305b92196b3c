package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

/** Computes the resource description of project articles. */
internal object ArticleRestDocProjectArticlesDoc : (GapDocStringBuilder) -> Any by {
  "This resource lets you work with articles that belong to the project."
}
