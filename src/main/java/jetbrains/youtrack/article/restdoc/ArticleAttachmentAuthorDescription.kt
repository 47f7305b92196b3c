/*
 * Supplies fixed documentation text for an attachment's author field, ignoring the builder
 * argument.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ArticleAttachmentAuthorDescription : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "The user who attached the file to the article."
    }
}
