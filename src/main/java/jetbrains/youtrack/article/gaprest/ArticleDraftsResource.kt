/*
 * Serves the logged-in user's article drafts at a fixed REST path. A listing returns only that
 * user's drafts that are not marked deleted, optionally narrowed by the `original` query
 * parameter. Creation requires the CREATE_ARTICLE or UPDATE_ARTICLE permission. The root-level
 * access checks are empty overrides.
 */
package jetbrains.youtrack.article.gaprest

import javax.ws.rs.ForbiddenException
import javax.ws.rs.Path
import javax.ws.rs.core.Context
import javax.ws.rs.core.UriInfo

import jetbrains.charisma.main.gapStoreProvider
import jetbrains.gap.resource.get
import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource

import kotlinx.dnq.query.and
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query
import kotlinx.dnq.util.findById

import org.springframework.stereotype.Component

@Component
@Path("users/me/articleDrafts")
class ArticleDraftsResource : XodusRootEntitySequenceResource(gapStoreProvider, XdArticleDraft.Companion) {
    /**
     * The query parameter name, and the literal value that asks for drafts with no original
     * article.
     */
    companion object {
        private val ORIGINAL = "original"
        private val NULL = "null"
    }

    /**
     * Filled in by JAX-RS so that `getAll` can read query parameters.
     */
    @Context
    private lateinit var args: UriInfo

    override fun getAll(): Sequence<DatabaseEntity> {
        return getDrafts(args[ORIGINAL]).asSequence().map { XodusDatabase.wrap(ArticleDraft::class.java, it.entity) }
    }

    /**
     * There are three cases: without `original`, all the caller's non-deleted drafts; with "null",
     * drafts with no original article; otherwise, drafts of the article found by readable id or,
     * failing that, by entity id.
     */
    private fun getDrafts(original: String?): XdQuery<XdArticleDraft> {
        val allDrafts = XdArticleDraft.query((XdArticleDraft::reporter eq loggedInUser) and (XdArticleDraft::deleted ne true))
        if (original == null) {
            return allDrafts
        }
        return if (original == NULL) {
            allDrafts.query(XdArticleDraft::originalArticle eq null)
        } else {
            val originalArticle = XdArticle.findByReadableId(original)
                    ?: XdArticle.findById(original)
            allDrafts.query(XdArticleDraft::originalArticle eq originalArticle)
        }
    }

    /**
     * The permission check is global, with no project given, and runs before `super.create`, so a
     * forbidden caller creates nothing.
     */
    override fun create(clazz: Class<out DatabaseEntity>, vararg args: Any): DatabaseEntity {
        if (!security.hasPermission(loggedInUser, Permission.CREATE_ARTICLE) && !security.hasPermission(loggedInUser, Permission.UPDATE_ARTICLE)) {
            throw ForbiddenException()
        }
        return super.create(clazz, *args)
    }

    /**
     * Root access is not checked here; listing is limited to the caller's own drafts by
     * `getDrafts`.
     */
    override fun assertAccess() {}

    override fun assertUpdateAccess() {}
}
