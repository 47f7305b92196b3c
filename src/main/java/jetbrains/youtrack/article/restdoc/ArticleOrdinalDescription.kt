/*
 * Returns fixed documentation text describing ordinal as the article's position in the tree; the
 * builder argument is ignored.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

object ArticleOrdinalDescription : Lambda<Any>(1), Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "The position of the article in the tree."
    }
}
