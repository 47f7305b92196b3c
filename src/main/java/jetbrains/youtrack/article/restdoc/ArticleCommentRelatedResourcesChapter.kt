/*
 * Fills the Related Resources chapter that ArticleCommentDocBuilder opens: first an intro
 * paragraph from ArticleCommentResourcesIntro, then a list whose items come from
 * ArticleCommentsList.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.list
import jetbrains.youtrack.gaprest.doc.model.p

internal object ArticleCommentRelatedResourcesChapter : (GapDocStringBuilder) -> Unit {
    override fun invoke(builder: GapDocStringBuilder) {
        builder.p(ArticleCommentResourcesIntro)
        builder.list { ArticleCommentsList(this) }
    }
}
