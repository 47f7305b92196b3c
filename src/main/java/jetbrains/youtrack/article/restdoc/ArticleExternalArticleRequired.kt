/*
 * Always returns true, the required flag for the external article property.
 */
package jetbrains.youtrack.article.restdoc

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

object ArticleExternalArticleRequired : Lambda<Boolean>(0), Function0<Boolean> {
    override fun invoke(): Boolean {
        return true
    }
}
