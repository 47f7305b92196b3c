/*
 * Supplies the sample URI, which asks for the parent's id, readable id and summary.
 */
package jetbrains.youtrack.article.restdoc

internal val ParentArticleGetUri: () -> String = { "https://example.youtrack.cloud/api/articles/NP-A-1/parentArticle?fields=id,idReadable,summary" }
