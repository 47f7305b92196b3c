/*
 * Serves a POST endpoint that returns one project's articles as a flat, depth-first list for a
 * tree view, along with the paging values that were used. The request body is a SortedArticles
 * object, and getTree chooses a path from the optional fields it provides: a subtree under a
 * single article, a text search, or a page of top-level articles with chosen branches opened. The
 * two tree paths gather expanded ids into one set and pass it to collectArticles, which places
 * each expanded article's readable children, in ordinal order, right after it. A caller lacking
 * both read and create rights on the project gets an empty list, not an error.
 */
package jetbrains.youtrack.article.gaprest

import javax.ws.rs.ForbiddenException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType

import jetbrains.charisma.persistent.textSearcher
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.article.gaprest.tree.buildArticlesTree
import jetbrains.youtrack.article.gaprest.tree.filterTopArticles
import jetbrains.youtrack.article.persistent.isAccessible
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.articles
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.asQuery
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.filterReadAccessible
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.gaprest.db.util.findSecured

import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.sortedBy

import org.springframework.stereotype.Component

@Path("sortedArticles")
@Produces(MediaType.APPLICATION_JSON)
@Component
class SortedArticlesResource : Resource<SortedArticles> {
    @POST
    fun getTree(sortedArticles: SortedArticles): SortedArticles {
        val project = sortedArticles.project.findSecured().xdEntity
        // An absent or null field falls back to the default: a body that gives only the project
        // yields skip 0 and top 42.
        val skip = if (sortedArticles.provides(SortedArticles::skip)) sortedArticles.skip ?: 0 else 0
        val top = if (sortedArticles.provides(SortedArticles::top)) sortedArticles.top ?: 42 else 42
        // Either READ_ARTICLE or CREATE_ARTICLE is enough to continue.
        if (!security.hasPermission(loggedInUser, Permission.READ_ARTICLE, project) &&
                !security.hasPermission(loggedInUser, Permission.CREATE_ARTICLE, project)) {
            return SortedArticles(emptyList()).also {
                it.skip = skip
                it.top = top
            }
        }

        // singleArticle wins over query and paging, and skip and top are neither applied nor
        // echoed back on this path.
        if (sortedArticles.provides(SortedArticles::singleArticle)) {
            val singleArticle = sortedArticles.singleArticle.find()?.xdEntity
            // An id that does not resolve and an article the caller cannot read both give the same
            // 403.
            if (singleArticle == null || !singleArticle.isAccessible(Operation.READ)) {
                throw ForbiddenException("You can't view this article")
            }
            return getSortedSubtree(singleArticle, sortedArticles)
        }

        if (sortedArticles.provides(SortedArticles::query) && !sortedArticles.query.isNullOrBlank()) {
            // Parents are collected unless skipParentsInSearchByQuery is provided and true; an
            // absent or null value means they are collected.
            val collectParents = !(if (sortedArticles.provides(SortedArticles::skipParentsInSearchByQuery)) sortedArticles.skipParentsInSearchByQuery ?: false else false)

            return getSortedArticlesForQuery(project, sortedArticles.query!!, skip, top, collectParents)
        }

        return getSortedArticles(project, skip, top, sortedArticles)
    }

    private fun getSortedArticlesForQuery(project: XdProject, query: String, skip: Int, top: Int, collectParents: Boolean): SortedArticles {
        // Hits are filtered for read access before paging, so skip and top count only readable
        // hits. The canAccess filter further down runs after paging, so a page can hold fewer than
        // top items.
        return textSearcher.findArticlesWithSummary(project.articles.entityIterable, query)
                .asQuery(XdArticle)
                .asSequence()
                .filterReadAccessible()
                .let {
                    if (collectParents) {
                        buildArticlesTree(it.asQuery(XdArticle), skip, top)
                    } else {
                        // Without parents, paging is a plain drop and take: skip 10 with top 5
                        // returns the 11th to 15th readable hits, wrapped without their ancestors.
                        it.drop(skip).take(top).asIterable().map { article -> XodusDatabase.wrap(Article::class.java, article.entity) }
                    }
                }
                .filter { it.canAccess() }
                .let { SortedArticles(it) }
                .also {
                    it.skip = skip
                    it.top = top
                }
    }

    private fun getSortedArticles(project: XdProject, skip: Int, top: Int, sortedArticles: SortedArticles): SortedArticles {
        // skip and top page only the top-level articles; expanded children are added under them
        // with no limit.
        val topProjectArticles = filterTopArticles(project.articles, skip, top)

        val expandedArticleIds = java.util.HashSet<String>()

        // The focused article and each of its ancestors are marked expanded, so its whole branch
        // is open, including its own children.
        if (sortedArticles.provides(SortedArticles::focusedArticle)) {
            sortedArticles.focusedArticle.find()
                    ?.let { collectAllParentIds(it.xdEntity, expandedArticleIds) }
        }

        collectExpandedArticles(sortedArticles, expandedArticleIds)

        val result = ArrayList<Article?>()
        collectArticles(topProjectArticles, result, expandedArticleIds)

        return SortedArticles(result).also {
            it.skip = skip
            it.top = top
        }
    }

    private fun getSortedSubtree(rootArticle: XdArticle, sortedArticles: SortedArticles): SortedArticles {
        val topArticles = listOf(rootArticle)

        // The root is always expanded, so its readable children are listed even if
        // expandedArticles omits it.
        val expandedArticleIds = hashSetOf(rootArticle.xdId)
        collectExpandedArticles(sortedArticles, expandedArticleIds)

        val result = ArrayList<Article?>()
        collectArticles(topArticles, result, expandedArticleIds)

        return SortedArticles(result)
    }

    /**
     * Ids that do not resolve are skipped without an error.
     */
    private fun collectExpandedArticles(sortedArticles: SortedArticles, expandedArticleIds: HashSet<String>) {
        if (sortedArticles.provides(SortedArticles::expandedArticles)) {
            for (expandedArticle in sortedArticles.expandedArticles) {
                val article = expandedArticle.find()
                if (article != null) {
                    expandedArticleIds.add(article.id)
                }
            }
        }
    }

    // Depth-first: each article is followed by its readable children when it is expanded
    private fun collectArticles(articles: Iterable<XdArticle>, result: MutableList<Article?>, expandedIds: Set<String>) {
        // Articles passed in are added as given; the read check below applies only to fetched
        // children.
        for (article in articles) {
            result.add(XodusDatabase.wrap(Article::class.java, article.entity))
            // Children of an article that is not expanded are never loaded, and recursion goes
            // only as deep as the open branch.
            if (expandedIds.contains(article.entityId.toString())) {
                val accessibleChildren = article.childArticles.sortedBy(XdArticle::ordinal)
                        .asIterable().filter { it.isAccessible(Operation.READ) }
                collectArticles(accessibleChildren, result, expandedIds)
            }
        }
    }

    /**
     * Adds the starting id and then each ancestor's: for C under B under A, the set gains C, B and
     * A.
     */
    private fun collectAllParentIds(article: XdArticle, result: MutableSet<String>) {
        result.add(article.entityId.toString())
        article.parentArticle?.let { collectAllParentIds(it, result) }
    }
}
