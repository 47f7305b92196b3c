// Host stand-in: called for each bean of this type before a project is deleted.
package jetbrains.youtrack.persistent.listeners

import jetbrains.youtrack.core.persistent.issue.XdProject

interface ProjectDeleteHandler {
    fun handleDelete(project: XdProject)
}
