/*
 * Always returns the display label "Parent Article" for the parentArticle property.
 */
package jetbrains.youtrack.article.restdoc

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

object ArticleParentArticleLabel : Lambda<String>(0), Function0<String> {
    override fun invoke(): String {
        return "Parent Article"
    }
}
