/*
 * Lambda that always yields true, marking the summary field as required.
 */
package jetbrains.youtrack.article.restdoc

internal val ArticleSummaryRequired = { true }
