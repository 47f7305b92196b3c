/*
 * Returns fixed text for the created timestamp, which ArticleCommentRestDocDefinition uses as that
 * property's doc; the builder is ignored.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ArticleCommentCreatedDoc : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any = "The timestamp in milliseconds indicating the moment when the comment was posted. Stored as a unix timestamp at UTC."
}
