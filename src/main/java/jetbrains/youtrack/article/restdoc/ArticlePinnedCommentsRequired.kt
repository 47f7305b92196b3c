/*
 * Lambda that always yields true, marking pinned comments as required.
 */
package jetbrains.youtrack.article.restdoc

internal val ArticlePinnedCommentsRequired = { true }
