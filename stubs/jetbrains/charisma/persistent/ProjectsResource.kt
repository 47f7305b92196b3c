// Host stand-in: the host's projects resource, where modules plug in sub-resources of a project.
package jetbrains.charisma.persistent

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import javax.ws.rs.Path

@Path("admin/projects")
class ProjectsResource : XodusRootEntitySequenceResource(null, XdProject)
