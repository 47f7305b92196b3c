/*
 * Supplies the summary text for the endpoint that lists an article's comments; the builder is
 * ignored.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object CommentsListDoc : Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any = "Get all accessible comments to a specific article."
}
