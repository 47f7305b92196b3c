/*
 * Reports Long's KClass as the documented type of the created property.
 */
package jetbrains.youtrack.article.restdoc

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.reflect.KClass

object ArticleCreatedType : Lambda<KClass<*>>(0), Function0<KClass<*>> {
    override fun invoke(): KClass<*> {
        return Long::class
    }
}
