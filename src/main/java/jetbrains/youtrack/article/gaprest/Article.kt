package jetbrains.youtrack.article.gaprest

/**
 * Keeps only article comments that have no text metadata and pass canAccess().
 */
val articleCommentSecurityFilter: (Article, Any?) -> Boolean = { _, comment ->
    comment is ArticleComment && comment.textMetadata == null && comment.canAccess()
}
