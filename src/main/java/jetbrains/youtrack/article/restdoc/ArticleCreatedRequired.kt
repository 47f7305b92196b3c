/*
 * Always returns true, the required flag for the created property.
 */
package jetbrains.youtrack.article.restdoc

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

object ArticleCreatedRequired : Lambda<Boolean>(0), Function0<Boolean> {
    override fun invoke(): Boolean {
        return true
    }
}
