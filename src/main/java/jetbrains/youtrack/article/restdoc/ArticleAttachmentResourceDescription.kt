/*
 * Supplies the fixed introductory text for the attachments resource of an article.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ArticleAttachmentResourceDescription : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "This resource lets you work with attachments in a specific article."
    }
}
