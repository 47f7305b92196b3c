package jetbrains.youtrack.article.restdoc

/** Computes the name of the resource of project articles. */
internal object ArticleRestDocProjectArticlesName :
  () -> String by { "Project Articles" }
