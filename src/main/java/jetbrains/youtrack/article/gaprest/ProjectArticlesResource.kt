/*
 * Serves a project's articles as a REST collection. GET lists them, with query and paging handled
 * by SequenceGetter, and elements are addressed by id. PUT replaces the article order. getAll
 * wraps the persistent articles. doSet resolves the incoming articles to stored entities, applies
 * them as the explicit order and returns the refreshed list. Replacement requires UPDATE_ARTICLE
 * permission on the project.
 */
package jetbrains.youtrack.article.gaprest

import javax.ws.rs.GET
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.MediaType

import jetbrains.charisma.persistent.Project
import jetbrains.youtrack.article.persistent.applyExplicitArticleOrder
import jetbrains.youtrack.article.persistent.articles
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.SequenceGetter
import jetbrains.gap.resource.components.SequenceReplacer
import jetbrains.gap.resource.components.impl.delegate.SingleValueWithSubResources
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.loggedInUser
import jetbrains.youtrack.core.security.security

import kotlin.reflect.KClass

import kotlinx.dnq.query.asSequence

class ProjectArticlesResource(private val item: Project) : SequenceGetter<Article>,
    SequenceReplacer<Article> {

    override val baseType: KClass<Article> = Article::class

    /**
     * Each element is exposed as a single value whose own sub-resources stay reachable.
     */
    override fun getElementResource(element: Article): Any = SingleValueWithSubResources<Article, Entity>(element)

    override fun getAll(): Sequence<Article> = item.xdEntity.articles.asSequence().map(WrapArticle)

    /**
     * Like the other annotated overrides, this only adds JAX-RS annotations and delegates to the
     * interface default.
     */
    @GET
    @Produces(value = [MediaType.APPLICATION_JSON])
    override fun get(@QueryParam("query") query: String?, @QueryParam("\$skip") skip: Int?, @QueryParam("\$top") top: Int?): List<Entity?> {
        return super<SequenceGetter>.get(query, skip, top)
    }

    @Path("{id}")
    override fun getElementById(@PathParam("id") id: String): Any {
        return super<SequenceGetter>.getElementById(id)
    }

    @PUT
    override fun put(newValue: List<Entity>?): List<Entity?> {
        return super<SequenceReplacer>.put(newValue)
    }

    override fun doSet(newValue: List<Article>): Sequence<Article> {
        val project = item.xdEntity
        // mapNotNull drops entries that find() cannot resolve, so [A, unknown, B] is applied as
        // [A, B] with no error.
        val destination = newValue.mapNotNull { it.find()?.xdEntity }
        project.applyExplicitArticleOrder(destination)
        // Re-reads the stored list so the response shows the order as persisted.
        return getAll()
    }

    override fun assertReplaceAccess() {
        assertAccess(security.hasPermission(loggedInUser, Permission.UPDATE_ARTICLE, item.xdEntity))
    }
}
