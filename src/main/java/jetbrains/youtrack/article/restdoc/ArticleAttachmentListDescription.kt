package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.li

object ArticleAttachmentListDescription : (GapDocStringBuilder) -> Unit {
    /**
     * Appends the three permission items in this order: article, comment, visibility.
     */
    override fun invoke(it: GapDocStringBuilder) {
        it.li(ArticleAttachmentLiReadArticle)
        it.li(ArticleAttachmentLiReadComment)
        it.li(ArticleAttachmentLiVisibility)
    }
}
