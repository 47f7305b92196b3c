/*
 * Returns fixed text for the comment's last-update timestamp, a companion to
 * ArticleCommentCreatedDoc; the builder is ignored.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ArticleCommentUpdatedDoc : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any = "The timestamp in milliseconds indicating the last update of the comment. Stored as a unix timestamp at UTC."
}
