/*
 * Supplies the sample tags request URI, including its fields query parameter.
 */
package jetbrains.youtrack.article.restdoc

internal val ArticleTagsGetUri: () -> String = {
    "https://example.youtrack.cloud/api/articles/NP-A-12/tags?fields=id,name,owner(login,name),visibleFor(name,id)"
}
