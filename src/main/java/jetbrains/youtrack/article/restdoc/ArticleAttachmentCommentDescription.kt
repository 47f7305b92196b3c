/*
 * Supplies fixed documentation text for an attachment's comment field, stating that it is null
 * when the file belongs directly to the article.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ArticleAttachmentCommentDescription : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "The comment that the file is attached to. Returns <code>null</code> if the file was attached directly to the article."
    }
}
