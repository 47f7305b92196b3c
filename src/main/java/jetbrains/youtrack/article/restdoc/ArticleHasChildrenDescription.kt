/*
 * Returns fixed documentation text, with HTML code markup, saying that a true hasChildren means
 * the article has sub-articles.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

object ArticleHasChildrenDescription : Lambda<Any>(1), Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "When <code>true</code>, the article has sub-articles."
    }
}
