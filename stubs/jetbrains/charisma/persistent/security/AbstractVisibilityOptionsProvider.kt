// Host stand-in: the users and groups offered when an entity's visibility is restricted.
package jetbrains.charisma.persistent.security

import jetbrains.charisma.persistent.queries.YouTrackTransientQueryEngine
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.asSequence

abstract class AbstractVisibilityOptionsProvider(val queryEngine: YouTrackTransientQueryEngine, val user: XdUser) {
    /** Users holding the permission in the project whose login or name starts with the prefix, sorted by login. */
    fun getSortedUsers(entity: XdEntity, project: XdProject?, permission: Permission, prefix: String?): Iterable<XdUser> =
        XdUser.all().asSequence()
            .filter { project == null || security.hasPermission(it, permission, project) }
            .filter { it.matches(prefix) }
            .sortedBy { it.login }.toList()

    fun getGroupsWithoutRecommended(project: XdProject, prefix: String?): Iterable<XdUserGroup> =
        getRecommendedGroups(project, prefix).toSet().let { recommended -> getSortedGroupsForVisibility(project, prefix).filter { it !in recommended } }

    fun getSortedGroupsForVisibility(project: XdProject?, prefix: String?): List<XdUserGroup> =
        XdUserGroup.all().asSequence().filter { prefix.isNullOrEmpty() || it.name.startsWith(prefix, true) }.sortedBy { it.name }.toList()

    /** Groups that the project grants permissions to. */
    fun getRecommendedGroups(project: XdProject, prefix: String?): Iterable<XdUserGroup> =
        security.permissions[project.shortName].orEmpty().keys.let { names -> getSortedGroupsForVisibility(project, prefix).filter { it.name in names } }

    private fun XdUser.matches(prefix: String?) =
        prefix.isNullOrEmpty() || login.startsWith(prefix, true) || fullName?.startsWith(prefix, true) == true
}
