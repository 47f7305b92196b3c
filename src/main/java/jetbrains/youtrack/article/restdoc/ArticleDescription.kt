/*
 * Supplies the fixed documentation text for a comment's article field and ignores the builder it
 * is given.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ArticleDescription : Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any = "The article the comment belongs to."
}
