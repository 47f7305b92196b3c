/*
 * Lambda that always yields true, marking the project field as required.
 */
package jetbrains.youtrack.article.restdoc

internal val ArticleProjectRequired = { true }
