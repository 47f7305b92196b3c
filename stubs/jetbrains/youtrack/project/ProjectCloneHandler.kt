// Host stand-in: cloning a project; the host hands source and target to every ProjectCloneHandler bean.
package jetbrains.youtrack.project

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.spring.runtime.ServiceLocator

interface ProjectCloneHandler {
    /** What must be in the target before the handler runs: settings only, or content too. */
    enum class Prerequisites { SETTINGS, CONTENT }

    val prerequisites: Prerequisites
    fun clone(source: XdProject, target: XdProject)
}

object projectCloneService {
    /** Settings handlers run before content handlers. */
    fun clone(source: XdProject, target: XdProject) =
        ServiceLocator.getBeans(ProjectCloneHandler::class.java).sortedBy { it.prerequisites }.forEach { it.clone(source, target) }
}
