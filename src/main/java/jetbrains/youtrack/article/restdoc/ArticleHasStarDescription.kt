/*
 * Returns fixed documentation text, with HTML code markup, explaining that hasStar tells whether
 * the current user added the Star tag to the article.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import kotlin.jvm.internal.Lambda

object ArticleHasStarDescription : Lambda<Any>(1), Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "<code>true</code> if the current user added the \"Star\" tag to this article. Otherwise, <code>false</code>."
    }
}
