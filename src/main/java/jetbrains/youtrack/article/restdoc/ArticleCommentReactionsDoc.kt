/*
 * Returns fixed text for the reactions list, used as the doc of ArticleCommentReactionsProperty in
 * ArticleCommentRestDocDefinition.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

internal object ArticleCommentReactionsDoc : (GapDocStringBuilder) -> Any {
    override fun invoke(builder: GapDocStringBuilder): Any = "The list of reactions that users added to this comment."
}
