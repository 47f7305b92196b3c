/*
 * Writes the description of article creation to the given builder as two paragraphs, one stating
 * the purpose and one the required id field.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import jetbrains.youtrack.gaprest.doc.model.p

object CreateArticleDoc : (GapDocStringBuilder) -> Unit {
    override fun invoke(builder: GapDocStringBuilder) {
        builder.p { "Create new article." }
        builder.p { "Required fields: <code>id</code> - the database ID of the article that will be linked as a sub-article to the current one." }
    }
}
