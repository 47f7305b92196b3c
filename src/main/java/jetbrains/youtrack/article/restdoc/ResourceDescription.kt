/*
 * Top-level description text for the article-comments resource; the builder passed in is not
 * consulted.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object ResourceDescription : Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any = "This resource lets you work with comments to an article."
}
