/*
 * Serves a REST collection of soft-deleted issues and articles, open only to users holding
 * ADMIN_UPDATE_APP in the global project. getAll and filterAll each run one issue query and one
 * article query, both sorted newest-deleted first, wrap the results as Issue and Article entities
 * and interleave them through merge into a single newest-first sequence. filterAll first tries the
 * text as an article or issue id and returns just that document when it matches. Otherwise it
 * searches summaries.
 */
package jetbrains.youtrack.article.gaprest.restore

import javax.ws.rs.ForbiddenException
import javax.ws.rs.POST
import javax.ws.rs.Path

import jetbrains.charisma.keyword.issue.issueIdCache
import jetbrains.charisma.main.nextOrNull
import jetbrains.charisma.persistent.Issue
import jetbrains.gap.resource.components.SequenceGetter
import jetbrains.gap.resource.components.impl.delegate.ReadOnlyEntityWithSubResources
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase

import kotlinx.dnq.query.and
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy

import org.springframework.stereotype.Component

@Component
@Path("removedDocuments")
class RemovedDocumentsResource : SequenceGetter<DatabaseEntity> {

    /**
     * Throws ForbiddenException (HTTP 403 under JAX-RS) for anyone else. Each endpoint calls it
     * before reading or changing data.
     */
    fun assertAccess() {
        if (!security.hasPermissionInGlobalProject(loggedInUser, Permission.ADMIN_UPDATE_APP)) {
            throw ForbiddenException("You need to be super admin")
        }
    }

    /**
     * No per-entity filtering is done here because access is decided once for the whole collection
     * in assertAccess.
     */
    override fun applySecurity(values: Sequence<DatabaseEntity>): Sequence<DatabaseEntity> = values

    override fun getAll(): Sequence<DatabaseEntity> {
        assertAccess()
        val articles = XdArticle
            .query(XdArticle::deleted eq true)
            .sortedBy(XdArticle::deletedTime, false)
            .asSequence()
            .map { XodusDatabase.wrap(Article::class.java, it.entity) }
        // Issues with a draftOwner are drafts and are excluded, since the deleted flag alone would
        // include them.
        val issues = XdIssue
            .query(XdIssue::deleted eq true and (XdIssue::draftOwner eq null))
            .sortedBy(XdIssue::deletedTime, false)
            .asSequence()
            .map { XodusDatabase.wrap(Issue::class.java, it.entity) }
        return merge(issues, articles)
    }

    /**
     * The submitted RemovedDocuments does the work itself, and the reply is a new empty
     * RemovedDocuments, not the request.
     */
    @POST
    fun apply(documents: RemovedDocuments): RemovedDocuments {
        assertAccess()
        documents.apply()
        return RemovedDocuments()
    }


    override fun filterAll(query: String?): Sequence<DatabaseEntity> {
        assertAccess()
        // A null or blank query gives the same result as the unfiltered listing.
        if (query.isNullOrBlank()) return getAll()

        // if query was id, return single document
        XdArticle.findAllByReadableId(query, false)?.takeIf { it.deleted }?.let {
            // An article found by id is returned only if it is deleted. Otherwise the text is
            // tried as an issue id, and an unknown project, non-numeric number or non-deleted
            // issue falls through to the summary search.
            return sequenceOf(XodusDatabase.wrap(Article::class.java, it.entity))
        }

        (issueIdCache.matchPattern(query) ?.let { (project, numberInProject) ->
            (try { numberInProject.toLong() } catch (e: Throwable) { null })?.let { parsedNumberInProject ->
                XdProject.query(XdProject::shortName eq project).firstOrNull()
                    ?.issues
                    ?.query(XdIssue::numberInProject eq parsedNumberInProject and (XdIssue::deleted eq true))
                    ?.firstOrNull()
                    ?.let { issue ->
                        return sequenceOf(XodusDatabase.wrap(Issue::class.java, issue.entity))
                    }
            }
        })

        // or filter removed objects by name
        val articles = XdArticle
            .query(XdArticle::deleted eq true and (XdArticle::summary contains query))
            .sortedBy(XdArticle::deletedTime, false)
            .asSequence()
            .map { XodusDatabase.wrap(Article::class.java, it.entity) }
        val issues = XdIssue
            .query(XdIssue::deleted eq true and (XdIssue::draftOwner eq null) and (XdIssue::summary contains query))
            .sortedBy(XdIssue::deletedTime, false)
            .asSequence()
            .map { XodusDatabase.wrap(Issue::class.java, it.entity) }

        return merge(issues, articles)
    }

    /**
     * Interleaves two sequences that are each sorted by deletedTime descending. It reads lazily,
     * one item ahead per side, so the queries are consumed only as far as the caller iterates.
     */
    private fun merge(issues: Sequence<Issue>, articles: Sequence<Article>) = sequence<DatabaseEntity> {
        val issuesIt = issues.iterator()
        val articlesIt = articles.iterator()
        var issue = issuesIt.nextOrNull()
        var article = articlesIt.nextOrNull()
        while (issue != null || article != null) {
            if (issue == null) {
                // The loop condition guarantees article is non-null when issue is null. Once one
                // side is exhausted, the rest of the other is emitted unchanged.
                yield(article!!)
                yieldAll(articlesIt)
                return@sequence
            } else if (article == null) {
                yield(issue)
                yieldAll(issuesIt)
                return@sequence
            } else {
                // A missing deletedTime counts as 0, and ties go to the article because the
                // comparison is strict. For issues deleted at 30 and 10 and an article at 20, the
                // output order is issue 30, article 20, issue 10.
                if ((issue.xdEntity.deletedTime ?: 0) > (article.xdEntity.deletedTime ?: 0)) {
                    yield(issue)
                    issue = issuesIt.nextOrNull()
                } else {
                    yield(article)
                    article = articlesIt.nextOrNull()
                }
            }
        }
    }

    /**
     * Each listed entity is exposed through a read-only resource with sub-resources.
     */
    override fun getElementResource(element: DatabaseEntity): Any {
        return ReadOnlyEntityWithSubResources(element)
    }
}
