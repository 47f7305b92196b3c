package jetbrains.youtrack.article.restdoc

/** Computes the URI for the list method of project articles. */
internal object ArticleRestDocProjectArticlesListUri :
  () -> String by {
    "https://example.youtrack.cloud/api/admin/projects/81-1/articles?fields=id,summary,reporter(login)"
  }
