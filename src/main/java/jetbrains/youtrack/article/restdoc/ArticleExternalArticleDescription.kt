/*
 * Returns fixed documentation text about the reference to the article in a third-party system; the
 * builder argument is ignored.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

object ArticleExternalArticleDescription : Lambda<Any>(1), Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "The reference to the article or a similar object in the originating third-party system."
    }
}
