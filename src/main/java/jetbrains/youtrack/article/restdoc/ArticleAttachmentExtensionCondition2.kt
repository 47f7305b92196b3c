/*
 * Always returns true; it has no parameters and reads no state.
 */
package jetbrains.youtrack.article.restdoc

internal fun ArticleAttachmentExtensionCondition2() = true
