/*
 * Builds a paged, flat list of articles from a query of matches. The matches are first widened
 * with all their ancestors, then a page of readable root articles is chosen by ordinal. Each
 * chosen root is walked depth-first, keeping only children that belong to the widened set, so
 * branches without a match are pruned.
 */
package jetbrains.youtrack.article.gaprest.tree

import jetbrains.exodus.entitystore.iterate.EntityIdSet
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.article.persistent.isAccessible
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.toIdSet
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.XodusDatabase

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.query.union

fun buildArticlesTree(
    articles: XdQuery<XdArticle>,
    skip: Int,
    top: Int,
    query: String? = null
): List<Article> {
    return mutableListOf<Article>().also { result ->
        val articlesSet = getParentArticles(articles)
        // skip and top apply only to root articles; every matching descendant of a chosen root is
        // included.
        val parents = filterTopArticles(articlesSet, skip, top)
        // The id set gives membership checks for the child filtering during the walk.
        val idSet = articlesSet.toIdSet()
        parents.forEach {
            collectMatchingChildArticles(it, idSet, result, query)
        }
    }
}

// The given articles together with all their ancestors
private fun getParentArticles(articles: XdQuery<XdArticle>): XdQuery<XdArticle> {
    var articlesSet: XdQuery<XdArticle> = XdArticle.emptyQuery()
    var parents = articles
    do {
        // For matches {C} with C under B under A: the first pass gives {C} and parents {B}, the
        // second {C, B} and {A}, the third {C, B, A} and no parents, so the loop stops.
        articlesSet = articlesSet union parents
        parents = parents.mapDistinct(XdArticle::parentArticle)
    } while (!parents.isEmpty)
    return articlesSet
}

private fun collectMatchingChildArticles(
    parent: XdArticle,
    ids: EntityIdSet,
    result: MutableList<Article>,
    query: String? = null
) {
    XodusDatabase.wrap(Article::class.java, parent.entity).let {
        it.summaryHighlightQuery = query
        result.add(it)
    }
    // Children are sorted by ordinal, and only those in the id set are kept, so branches without a
    // match are left out.
    val matchingChildren = parent.childArticles
        .sortedBy(XdArticle::ordinal)
        .asIterable()
        .filter { ids.contains(it.entityId) }
    if (matchingChildren.isEmpty()) {
        return
    }
    matchingChildren.forEach {
        collectMatchingChildArticles(it, ids, result, query)
    }
}

fun filterTopArticles(
    articles: XdQuery<XdArticle>,
    skip: Int,
    top: Int
): Iterable<XdArticle> = articles.query(XdArticle::parentArticle eq null).sortedBy(XdArticle::ordinal)
    .asSequence()
    .filter { it.isAccessible(Operation.READ) }
    .drop(skip)
    .take(top)
    .asIterable()
