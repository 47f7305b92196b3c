/*
 * Carries a view type and a count, both fixed at construction and exposed read-only.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.readOnlyDelegate

open class ArticleViewCounter (private val _viewType: ArticleViewType? = null, private val _count: Int = 0) : DelegateProvider<ArticleViewCounter>() {
    override fun isAccessible(): Boolean = true

    /**
     * A null view type yields an empty id.
     */
    override val id: String get() = _viewType?.id ?: ""

    open val viewType: ArticleViewType? by readOnlyDelegate { _viewType }

    open val count: Int get() = _count
}
