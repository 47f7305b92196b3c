/*
 * Returns the fixed description of the comment text, used as the text property's doc.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ArticleCommentTextDoc : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any = "The text of the comment."
}
