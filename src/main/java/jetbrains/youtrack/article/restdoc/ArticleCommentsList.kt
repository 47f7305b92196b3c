/*
 * Adds one list item, the ArticleCommentsLink anchor, to the list that
 * ArticleCommentRelatedResourcesChapter opens.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.li

internal object ArticleCommentsList : (GapDocStringBuilder) -> Unit {
    override fun invoke(builder: GapDocStringBuilder) {
        builder.li(ArticleCommentsLink)
    }
}
