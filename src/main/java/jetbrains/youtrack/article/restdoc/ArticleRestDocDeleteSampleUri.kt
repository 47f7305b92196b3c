/*
 * Supplies the fixed example request address for deleting one article.
 */
package jetbrains.youtrack.article.restdoc

internal object ArticleRestDocDeleteSampleUri :
  () -> String by { "https://example.youtrack.cloud/api/articles/NP-A-8" }
