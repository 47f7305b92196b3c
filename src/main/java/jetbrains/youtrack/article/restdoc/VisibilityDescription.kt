/*
 * Fixed description of the comment visibility field, which the sample URIs expand into permitted
 * groups and users.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder

object VisibilityDescription : Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any =
        "The visibility settings of the comment. They define who is allowed to see the comment."
}
