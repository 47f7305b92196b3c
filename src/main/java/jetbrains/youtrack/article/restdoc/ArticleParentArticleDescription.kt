/*
 * Returns fixed documentation text naming parentArticle as the parent of the current article; the
 * builder argument is ignored.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocStringBuilder
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

object ArticleParentArticleDescription : Lambda<Any>(1), Function1<GapDocStringBuilder, Any> {
    override fun invoke(doc: GapDocStringBuilder): Any {
        return "The parent article of the current one."
    }
}
