/*
 * Supplies fixed documentation text for an attachment's article field, returning a string and
 * ignoring the builder argument.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ArticleAttachmentArticleDescription : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any {
        return "The article that the file is attached to."
    }
}
