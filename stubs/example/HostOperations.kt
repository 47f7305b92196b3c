// Part of the example host stand-in: the host's operations that reach module beans outside the module's own
// REST resources: an administrator's user merge, login rename, import of articles and text recognition of
// attachments, and an issue's activity stream.
package example

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import jetbrains.charisma.parser.mention.mentionsProviderContainer
import jetbrains.charisma.persistent.Issue
import jetbrains.youtrack.api.events.EventMarker
import jetbrains.youtrack.article.persistent.XdArticle
import jetbrains.youtrack.core.persistent.XdReaction
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.loggedInUserOrNull
import jetbrains.youtrack.event.gaprest.impl.ContainerActivitiesResource
import jetbrains.youtrack.event.persistent.ChangeEventsListener
import jetbrains.youtrack.event.persistent.IssueChangeHandler
import jetbrains.youtrack.event.persistent.XdEventSequenceType
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.persistent.XdBaseAttachment
import jetbrains.youtrack.persistent.reaction.ReactionsMergeHandler
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import kotlinx.dnq.store.container.StaticStoreContainer
import kotlinx.dnq.toXd
import org.springframework.context.support.GenericApplicationContext
import javax.ws.rs.ForbiddenException
import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.MediaType

/** Before the context is refreshed: the resources below and the change handler of issues. */
fun registerHostOperations(context: GenericApplicationContext) {
    listOf(UsersAdminResource::class.java, ArticleImportResource::class.java, TextRecognitionResource::class.java,
        IssueActivitiesResource::class.java, IssueChangeHandler::class.java).forEach { context.registerBean(it, *emptyArray<Any>()) }
}

internal fun requireRoot() {
    if (loggedInUserOrNull?.isRoot != true) throw ForbiddenException("Only an administrator may do this")
}

private fun user(login: String) = XdUser.query(XdUser::login eq login).firstOrNull() ?: throw NotFoundException("No user $login")

@Path("admin/users/{login}")
class UsersAdminResource {
    /**
     * Merges the user into another, as far as reactions go: each reaction of the user becomes the other's, or
     * is dropped where the other made the same one on that entity.
     */
    @POST
    @Path("merge")
    fun merge(@PathParam("login") login: String, @QueryParam("into") into: String) {
        requireRoot()
        val (from, target) = user(login) to user(into)
        val handlers = ServiceLocator.getBeans(ReactionsMergeHandler::class.java)
        XdReaction.query(XdReaction::author eq from).toList().forEach { reaction ->
            val twin = handlers.flatMap { it.findHolders(reaction).toList() }.any { holder ->
                holder.entity.getLinks("reactions").map { it.toXd<XdReaction>() }.any { it != reaction && it.author == target && it.reaction == reaction.reaction }
            }
            if (twin) reaction.delete() else reaction.author = target
        }
    }

    /** Renames the user's login; the texts that mention the user are rewritten to the new login. */
    @POST
    @Path("rename")
    fun rename(@PathParam("login") login: String, @QueryParam("to") to: String) {
        requireRoot()
        val user = user(login)
        user.login = to
        mentionsProviderContainer.processRename(user, "@$login", "@$to")
    }
}

/**
 * Imports articles: a JSON list of `{"project", "summary", "content"}`, or `{"id", "summary", "content"}` for
 * an article imported before. The changes are marked as imported and the articles take the imported order of
 * history. Answers the articles' ids.
 */
@Path("admin/import/articles")
class ArticleImportResource {
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    fun import(body: String): List<String> {
        requireRoot()
        val articles = jacksonObjectMapper().readTree(body).map { item ->
            val article = item["id"]?.asText()?.let { id -> XdArticle.all().asSequence().firstOrNull { it.idReadable == id } ?: throw NotFoundException("No article $id") }
                ?: XdArticle.new {
                    project = XdProject.query(XdProject::shortName eq item.path("project").asText()).firstOrNull() ?: throw NotFoundException("No project")
                    updatedBy = reporter
                }
            item["summary"]?.let { article.summary = it.asText() }
            item["content"]?.let { article.description = it.asText() }
            article.entity.setLink("__EVENT_SEQUENCE_TYPE", XdEventSequenceType.imported.entity)
            article
        }
        ChangeEventsListener.marker.set(EventMarker(imported = true))
        try {
            StaticStoreContainer.store.threadSessionOrThrow.flush()
        } finally {
            ChangeEventsListener.marker.remove()
        }
        return articles.map { it.idReadable }
    }
}

/** Text recognition: each text file attached with no recognized text yet gets the file's text. */
@Path("admin/attachments/recognizeText")
class TextRecognitionResource {
    @POST
    fun recognize() {
        requireRoot()
        XdBaseAttachment.all().asSequence().filter { it.recognizedText == null && it.mimeType?.startsWith("text/") == true && it.hasContent }
            .forEach { file -> file.recognizedText = file.content!!.use { it.readBytes().toString(Charsets.UTF_8) } }
    }
}

/** An issue's activities (by its readable id), as the articles' activities are served. */
@Path("issues/{id}/activities")
class IssueActivitiesResource {
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    fun get(@PathParam("id") id: String, @QueryParam("categories") categories: String?) =
        XdIssue.all().asSequence().firstOrNull { it.idReadable == id }?.takeIf { XodusDatabase.wrap(Issue::class.java, it.entity).isAccessible() }
            ?.let { ContainerActivitiesResource(it.entity).get(categories, null, null) } ?: throw NotFoundException("No issue $id")
}
