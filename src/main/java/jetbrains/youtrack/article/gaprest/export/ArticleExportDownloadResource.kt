/*
 * Serves finished article exports to clients that hold a sign, a signed token that the code turns
 * back into an export result uuid. The sign is what grants access here: resolveUser always answers
 * with the guest user, not the caller's session. GET streams the stored result as a file download.
 * HEAD only reports its state: 204 when no result exists yet, 200 when it is ready, 400 when it
 * failed and 404 when the sign cannot be parsed. Both methods look up the result through the same
 * handler bean.
 */
package jetbrains.youtrack.article.gaprest.export

import javax.ws.rs.GET
import javax.ws.rs.HEAD
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.container.ContainerRequestContext
import javax.ws.rs.core.Response
import javax.ws.rs.core.StreamingOutput

import jetbrains.charisma.service.userService
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.api.export.ExportResultsHandler
import jetbrains.youtrack.api.rest.HttpDataExportTrait
import jetbrains.youtrack.core.LogicException
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.filters.CustomAuth
import jetbrains.youtrack.gaprest.filters.CustomAuthResource
import jetbrains.youtrack.security.entitySigningService
import jetbrains.youtrack.spring.runtime.ServiceLocator

import org.springframework.stereotype.Component

@Component
@RestInternal
@Path("export/download")
open class ArticleExportDownloadResource : Resource<Entity>, HttpDataExportTrait, CustomAuthResource {
    /**
     * The bean is looked up through ServiceLocator each time the property is read, not stored in a
     * field.
     */
    private val exportResultsHandler: ExportResultsHandler
        get() = ServiceLocator.getBean("exportResultsHandler") as ExportResultsHandler


    /**
     * For the CustomAuth endpoints, the request is given the guest user whatever credentials it
     * carries.
     */
    override fun resolveUser(req: ContainerRequestContext): XdUser? {
        return userService.guest
    }

    @GET
    @CustomAuth
    @Produces("application/pdf", "text/markdown", "application/octet-stream")
    fun downloadFile(@QueryParam("sign") sign: String): Response {
        // The signed entity is the uuid of the export result
        val uuid = entitySigningService.parseSign(sign, { it }, { it }).entity as String

        // A missing result gives 204 with no body, not an error.
        val result = exportResultsHandler.getExportResult(uuid) ?: return Response.noContent().build()

        // A failed export becomes a LogicException, using the stored error as its message.
        if (result.error != null) {
            throw LogicException(result.error)
        }
        // noCache stops a client from reusing one download later, and a null mimeType becomes an
        // empty string. The body is written by writeResult only when the container streams the
        // response.
        return Response.ok()
                .noCache()
                .withAttachment(result.fileName)
                .withMime(result.mimeType ?: "")
                .entity(StreamingOutput { result.writeResult(it) })
                .build()
    }

    @HEAD
    @CustomAuth
    fun checkIsReady(@QueryParam("sign") sign: String): Response {
        // A sign that fails to parse here gives 404, while in downloadFile the same exception
        // reaches the caller.
        val uuid: String
        try {
            uuid = entitySigningService.parseSign(sign, { it }, { it }).entity as String
        } catch (t: Throwable) {
            return Response.status(Response.Status.NOT_FOUND).build()
        }

        val result = exportResultsHandler.getExportResult(uuid)
        // Results map to status codes: null gives 204, no error gives 200, and an error gives 400.
        return when {
            result == null -> Response.noContent().build()
            result.error == null -> Response.ok().build()
            result.error != null -> Response.status(Response.Status.BAD_REQUEST).build()
            else -> Response.noContent().build()
        }
    }

}
