/*
 * Exception with no message or cause, named for similar-issues timeouts.
 */
package jetbrains.youtrack.article.gaprest.similar

class SimilarIssuesTimeoutException : Exception()
