// Host stand-in: the group of a user that matters most in a project.
package jetbrains.youtrack.api.service

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.security
import kotlinx.dnq.query.toList

object userGroupService {
    /** The user's first group that holds permissions in the project; without a project, the first group. */
    fun getMostRelatedGroup(project: XdProject?, user: XdUser?): XdUserGroup? {
        val groups = user?.groups?.toList().orEmpty()
        val granted = project?.let { security.permissions[it.shortName]?.keys }
        return groups.firstOrNull { granted == null || it.name in granted }
    }
}
