// Host stand-in: the host's projects resource, where modules plug in sub-resources of a project, and the
// host's project delete and clone.
package jetbrains.charisma.persistent

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import jetbrains.youtrack.persistent.listeners.projectDeleteService
import jetbrains.youtrack.project.projectCloneService
import javax.ws.rs.ForbiddenException
import javax.ws.rs.NotFoundException
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType

@Path("admin/projects")
class ProjectsResource : XodusRootEntitySequenceResource(null, XdProject) {
    override fun assertUpdateAccess() {
        if (!Project().canUpdate()) throw ForbiddenException("You need to be an administrator")
    }

    override fun doDelete(element: DatabaseEntity) = projectDeleteService.delete((element as Project).xdEntity)

    /** A new project from the body (shortName, name) that the clone handlers fill from the project of the path. */
    @POST
    @Path("{id}/clone")
    @Produces(MediaType.APPLICATION_JSON)
    fun clone(@PathParam("id") id: String, body: String): Entity {
        val source = findElement(id) as Project? ?: throw NotFoundException("Entity with id $id not found")
        return (post(body) as Project).also { projectCloneService.clone(source.xdEntity, it.xdEntity) }
    }
}
