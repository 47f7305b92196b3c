/*
 * Returns the fixed intro sentence that ArticleCommentRelatedResourcesChapter writes before its
 * list of resource links.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ArticleCommentResourcesIntro : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any = "Below you can find the list of resources that let you work with this entity."
}
