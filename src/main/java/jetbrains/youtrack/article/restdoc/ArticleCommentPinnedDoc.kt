/*
 * Returns fixed text for the pinned flag, which ArticleCommentRestDocDefinition uses as that
 * property's doc.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ArticleCommentPinnedDoc : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any = "Determines whether the comment is pinned in the article."
}
