/*
 * Builds a permission list by passing the three list-item text providers to the builder's li
 * extension.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.li

object ArticleAttachmentListDescription : (GapDocStringBuilder) -> Unit {
    override fun invoke(builder: GapDocStringBuilder) {
        // The items appear in call order: article permission, then comment permission, then
        // visibility.
        builder.li(ArticleAttachmentLiReadArticle)
        builder.li(ArticleAttachmentLiReadComment)
        builder.li(ArticleAttachmentLiVisibility)
    }
}
