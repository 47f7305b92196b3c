/*
 * Returns the fixed documentation text for idReadable; the builder argument is unused.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import kotlin.jvm.internal.Lambda

object ArticleIdReadableDescription : Lambda<Any>(1), Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "The article ID."
    }
}
