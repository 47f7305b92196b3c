/*
 * Returns fixed documentation text describing created as a millisecond unix timestamp at UTC; the
 * builder argument goes unused.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import kotlin.jvm.internal.Lambda

object ArticleCreatedDescription : Lambda<Any>(1), Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "The timestamp in milliseconds indicating the moment when the article was created. " +
                "Stored as a unix timestamp at UTC."
    }
}
