/*
 * Read-only property reference returning Article.hasChildren, a primitive Boolean per its "Z"
 * descriptor, which get returns boxed.
 */
package jetbrains.youtrack.article.restdoc

import jetbrains.youtrack.article.gaprest.Article
import kotlin.jvm.internal.PropertyReference1Impl

object ArticleHasChildren : PropertyReference1Impl(Article::class.java, "hasChildren", "getHasChildren()Z", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as Article).hasChildren
    }
}
