/*
 * Returns an HTML anchor to the Article Comments resource page, which ArticleCommentsList writes
 * as a list item.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ArticleCommentsLink : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any = "<a href=\"resource-api-articles-articleID-comments.xml\">Article Comments</a>"
}
