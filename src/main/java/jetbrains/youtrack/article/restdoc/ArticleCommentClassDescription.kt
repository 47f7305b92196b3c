/*
 * Supplies the fixed sentence that ArticleCommentDocBuilder writes as the first paragraph of the
 * comment documentation.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ArticleCommentClassDescription : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any = "Represents a comment to an article."
}
