// Part of the example host stand-in: the host's REST paths that reach module beans the module's own
// resources do not: issues, the usage statistics and extension properties (administrators), and the
// caller's article settings.
package example

import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.statistics.statisticsService
import jetbrains.gap.resource.GapJson
import jetbrains.youtrack.api.scripts.extensionProperties
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.article.profile.articlesUserProfileService
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.loggedInUserOrNull
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.findOrNull
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.toList
import kotlinx.dnq.toXd
import org.springframework.context.support.GenericApplicationContext
import javax.ws.rs.ForbiddenException
import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType

fun registerHostUses(context: GenericApplicationContext) {
    listOf(IssuesResource::class.java, StatisticsResource::class.java, ExtensionPropertiesResource::class.java, ArticlesProfileResource::class.java)
        .forEach { context.registerBean(it, *emptyArray<Any>()) }
}

/** Issues, by id or readable id; their summary and description can be changed. They are made from the settings file. */
@Path("issues")
class IssuesResource : XodusRootEntitySequenceResource(null, XdIssue) {
    override fun findElement(id: String) = getAll().firstOrNull { it.id == id || (it as Issue).idReadable == id }
    override fun assertUpdateAccess() = throw ForbiddenException("Issues are made from the settings file")
}

/** The usage statistics of each feature. */
@Path("admin/statistics")
class StatisticsResource {
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    fun get() = run { requireRoot(); statisticsService.collect() }
}

/** An extension property of an entity, as workflow scripts read it. */
@Path("admin/extensionProperties/{id}/{name}")
class ExtensionPropertiesResource {
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    fun get(@PathParam("id") id: String, @PathParam("name") name: String) = run {
        requireRoot()
        val entity = XodusDatabase.findStored(DatabaseEntity::class.java, mapOf("id" to id))?.toXd<XdEntity>() ?: throw NotFoundException("Entity $id not found")
        val value = try { extensionProperties.get(entity, name) } catch (e: NoSuchElementException) { throw NotFoundException(e.message) }
        mapOf(name to if (value is XdQuery<*>) value.toList() else value)
    }
}

/** The caller's article settings (a guest's are the fixed defaults): read them, or change those the body names. */
@Path("users/me/profiles/articles")
class ArticlesProfileResource {
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    fun get(): Map<String, Any?> = articlesUserProfileService.getProfile(loggedInUserOrNull).let {
        mapOf("showComments" to it.showComments, "showInlineComments" to it.showInlineComments, "showHistory" to it.showHistory,
            "lastVisitedArticle" to it.lastVisitedArticle, "articleFilters" to it.articleFilters, "queryMode" to it.queryMode)
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    fun update(body: String): Map<String, Any?> {
        val profile = articlesUserProfileService.getProfile(loggedInUserOrNull)
        val json = GapJson.mapper.readTree(body)
        json["showComments"]?.let { profile.showComments = it.asBoolean() }
        json["showInlineComments"]?.let { profile.showInlineComments = it.asBoolean() }
        json["showHistory"]?.let { profile.showHistory = it.asBoolean() }
        json["queryMode"]?.let { profile.queryMode = it.asBoolean() }
        json["articleFilters"]?.let { profile.articleFilters = it.map { filter -> filter.asText() } }
        json["lastVisitedArticle"]?.let { node ->
            profile.lastVisitedArticle = if (node.isNull) null else GapJson.read(node, Article::class.java).findOrNull()
                ?.takeIf { it.canAccess() }?.xdEntity ?: throw NotFoundException("Article not found")
        }
        return get()
    }
}
