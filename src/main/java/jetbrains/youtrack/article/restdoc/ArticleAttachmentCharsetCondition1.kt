/*
 * Returns true on every call, taking no arguments and reading no state.
 */
package jetbrains.youtrack.article.restdoc

internal fun ArticleAttachmentCharsetCondition1() = true
