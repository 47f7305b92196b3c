package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.main.gapStoreProvider
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.article.persistent.XdArticleDraft
import jetbrains.youtrack.core.persistent.logicalDeleteService
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.gaprest.exception.LocalizedNotFoundException
import jetbrains.youtrack.gaprest.filters.gapRequest
import jetbrains.youtrack.persistent.tryFindById
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component
import javax.ws.rs.BadRequestException
import javax.ws.rs.Path

/**
 * The articles: listed as the caller may read them, found by database id or readable id (P-A-1),
 * created in a project or published from a draft, updated and logically deleted.
 */
@Component
@Path("articles")
class ArticlesResource : XodusRootEntitySequenceResource(gapStoreProvider, XdArticle) {
    override fun getAll(): Sequence<DatabaseEntity> =
        XdArticle.query(XdArticle::deleted eq false).asSequence().map { XodusDatabase.wrap(Article::class.java, it.entity) }

    override fun findElement(id: String): DatabaseEntity? =
        (XdArticle.findByReadableId(id) ?: XdArticle.tryFindById(id))?.takeIf { !it.deleted }?.let { XodusDatabase.wrap(Article::class.java, it.entity) }

    override fun create(clazz: Class<out DatabaseEntity>, vararg args: Any): DatabaseEntity {
        val draftId = gapRequest?.getParameter("draftId") ?: return super.create(clazz, *args)
        val draft = XdArticleDraft.tryFindById(draftId)?.takeIf { XodusDatabase.wrap(ArticleDraft::class.java, it.entity).canAccess() }
            ?: throw LocalizedNotFoundException("Issue.no_draft_with_id", draftId)
        return XodusDatabase.wrap(Article::class.java, draft.report().entity)
    }

    override fun doDelete(element: DatabaseEntity) = logicalDeleteService.markDeleted((element as Article).xdEntity)
}
