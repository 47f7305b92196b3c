/*
 * Returns fixed documentation text for the article content field; the GapDocStringBuilder argument
 * is ignored.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

object ArticleContentDescription : Lambda<Any>(1), Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "The content of the article."
    }
}
