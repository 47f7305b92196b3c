/*
 * Writes the body of the comment entity's documentation: first the class description paragraph,
 * then a Related Resources chapter filled by ArticleCommentRelatedResourcesChapter.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.chapter
import jetbrains.youtrack.gaprest.doc.model.p

internal object ArticleCommentDocBuilder : (GapDocStringBuilder) -> Unit {
    override fun invoke(builder: GapDocStringBuilder) {
        builder.p(ArticleCommentClassDescription)
        builder.chapter(title = "Related Resources") { ArticleCommentRelatedResourcesChapter(this) }
    }
}
