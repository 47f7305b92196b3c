// Host stand-in: deleting a project; every ProjectDeleteHandler bean removes its part first.
package jetbrains.youtrack.persistent.listeners

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList

object projectDeleteService {
    fun delete(project: XdProject) {
        ServiceLocator.getBeans(ProjectDeleteHandler::class.java).forEach { it.handleDelete(project) }
        XdIssue.query(XdIssue::project eq project).toList().forEach { it.delete() }
        project.delete()
    }
}
