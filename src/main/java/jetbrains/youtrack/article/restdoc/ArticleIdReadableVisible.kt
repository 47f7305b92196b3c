/*
 * Always returns true, the visible flag for the idReadable property.
 */
package jetbrains.youtrack.article.restdoc

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

object ArticleIdReadableVisible : Lambda<Boolean>(0), Function0<Boolean> {
    override fun invoke(): Boolean {
        return true
    }
}
