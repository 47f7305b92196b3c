/*
 * Supplies the fixed list-item text that states the Read Article permission requirement.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ArticleAttachmentLiReadArticle : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "Requires permissions: Read Article."
    }
}
