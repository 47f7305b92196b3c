package jetbrains.youtrack.article.restdoc

/** Computes the URI sample for creating a new article. */
internal object ArticleRestDocNewArticleUri :
  () -> String by {
    "https://example.youtrack.cloud/api/articles?fields=hasStar,content,created," +
      "updated,id,idReadable,reporter(id,name),summary,project(id,shortName),content"
  }
