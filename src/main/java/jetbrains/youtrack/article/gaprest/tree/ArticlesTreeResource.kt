/*
 * Answers a POST of an ArticlesTree request by running a full-text search over all articles for
 * the request's query and returning, per requested project, a flat depth-first list of the
 * matches. getTree resolves each project through findSecured and hands the shared search result to
 * getProjectTree, which checks project permissions, narrows the matches to that project and keeps
 * up to top readable ones. buildFlatList then groups those articles under their parents through
 * addArticle and walks roots and children in ordinal order with flatten. Each entry is wrapped as
 * an Article that carries the query so its summary can be highlighted.
 */
package jetbrains.youtrack.article.gaprest.tree

import java.util.TreeSet

import javax.ws.rs.POST
import javax.ws.rs.Path

import jetbrains.charisma.persistent.Project
import jetbrains.charisma.persistent.textSearcher
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.core.security.filterReadAccessible
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.util.findSecured

import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.XdQuery

import org.springframework.stereotype.Component

@Path("articlesTree")
@Component
class ArticlesTreeResource : Resource<ArticlesTree> {

    @POST
    fun getTree(request: ArticlesTree): ArticlesTree {
        val searchText = request.query
        // The search runs once over every article; each project narrows this shared result later.
        val matching = textSearcher.findArticlesWithSummary(XdArticle.all().entityIterable, searchText)
            .asQuery(XdArticle)
        // When the request gives no top, 42 is used as the per-project limit.
        val top = request.top ?: 42
        val trees = request.projectTrees.map { tree ->
            val project = tree.project.findSecured()
            getProjectTree(project.xdEntity, matching, top, searchText)
        }

        return ArticlesTree().also {
            it.projectTrees = trees
            it.top = top
            it.query = request.query
        }
    }

    private fun getProjectTree(
        project: XdProject, matching: XdQuery<XdArticle>, top: Int, query: String?
    ): ProjectArticlesTree {
        // A user with neither READ_ARTICLE nor CREATE_ARTICLE on the project gets the project back
        // with an empty tree rather than an error.
        if (!security.hasPermission(loggedInUser, Permission.READ_ARTICLE, project) &&
            !security.hasPermission(loggedInUser, Permission.CREATE_ARTICLE, project)
        ) {
            return ProjectArticlesTree().also {
                it.project = XodusDatabase.wrap(Project::class.java, project.entity)
                it.tree = emptyList()
            }
        }

        val projectArticles = matching.query(XdArticle::project eq project)
        // The limit counts only matched, readable articles; ancestors that addArticle adds later
        // are not counted against it.
        val sortedArticles = projectArticles.asSequence().filterReadAccessible().take(top)
        return ProjectArticlesTree().also {
            it.project = XodusDatabase.wrap(Project::class.java, project.entity)
            it.tree = sortedArticles.buildFlatList(query)
        }
    }

    /**
     * Builds a flat list of articles: each root article is followed by its children, depth-first,
     * with siblings ordered by ordinal.
     */
    private fun Sequence<XdArticle>.buildFlatList(query: String?): List<Article> {
        // Siblings and roots with the same ordinal keep the order of their entity ids.
        val roots = TreeSet<XdArticle>(compareBy<XdArticle>({ it.ordinal }, { it.entityId }))
        val parentToChildren = mutableMapOf<XdArticle, TreeSet<XdArticle>>()
        var count = 0
        asIterable().forEach { article ->
            count++
            addArticle(article, roots, parentToChildren)
        }
        // The capacity is only a size hint, since ancestors can make the list longer than count.
        val result = ArrayList<Article>(count * 2)
        roots.forEach { flatten(it, query, parentToChildren, result) }
        return result
    }

    private fun addArticle(
        article: XdArticle,
        roots: TreeSet<XdArticle>,
        parentToChildren: MutableMap<XdArticle, TreeSet<XdArticle>>
    ) {
        val parent = article.parentArticle
        if (parent == null) {
            roots += article
        } else {
            // A parent gets its child set and is itself added only the first time it is seen, so
            // each ancestor is inserted once. For C under B under A, adding C creates B's set and
            // recurses to B, which creates A's set and puts root A in roots; then B goes into A's
            // set and C into B's set.
            if (parent !in parentToChildren) {
                parentToChildren[parent] = TreeSet(compareBy<XdArticle>({ it.ordinal }, { it.entityId }))
                addArticle(parent, roots, parentToChildren)
            }
            parentToChildren[parent]!! += article
        }
    }

    private fun flatten(
        article: XdArticle,
        query: String?,
        parentToChildren: Map<XdArticle, TreeSet<XdArticle>>,
        result: MutableList<Article>
    ) {
        XodusDatabase.wrap(Article::class.java, article.entity).let {
            it.summaryHighlightQuery = query
            result += it
        }
        // Children are visited after their parent, which gives pre-order, each sibling set in
        // ordinal then entity id order.
        parentToChildren[article]?.forEach { flatten(it, query, parentToChildren, result) }
    }

}
