/*
 * Carries an article tree together with the parameters of a sorted-articles request as delegated
 * properties, under the fixed id sortedArticles. The parameters are project, query, paging by skip
 * and top, and the focused and expanded articles.
 */
package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.persistent.Project
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.delegate
import jetbrains.gap.resource.metadata.nullableDelegate

open class SortedArticles(
        val tree: List<Article?>
) : DelegateProvider<SortedArticles>() {
    constructor() : this(emptyList())
    override val id: String
        get() = "sortedArticles"

    /**
     * Always true, so no access check applies to this object itself.
     */
    override fun isAccessible(): Boolean {
        return true;
    }

    var singleArticle by delegate<Article>()
    var expandedArticles by delegate<List<Article>>()
    var focusedArticle by delegate<Article>()
    var project by delegate<Project>()
    var query by nullableDelegate<String>()
    var skipParentsInSearchByQuery by nullableDelegate<Boolean>()
    var skip by nullableDelegate<Int>()
    var top by nullableDelegate<Int>()
}
