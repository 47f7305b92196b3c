// Host stand-in: the logged-in user of the thread, permissions per user and project (from the example
// host's settings), and the entity security that hands each check to the per-type security beans.
package jetbrains.youtrack.core.security

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query

enum class Operation { READ, UPDATE, DELETE }

enum class Permission {
    READ_ARTICLE, CREATE_ARTICLE, UPDATE_ARTICLE, DELETE_ARTICLE,
    READ_ARTICLE_COMMENT, CREATE_ARTICLE_COMMENT, UPDATE_ARTICLE_COMMENT, DELETE_ARTICLE_COMMENT,
    READ_HIDDEN_STUFF, READ_ISSUE, UPDATE_ISSUE, ADMIN_UPDATE_APP
}

/** An entity whose visibility can be limited to some groups and users besides its owner. */
interface SecurityCompatible {
    val permittedOwner: XdUser?
    val permittedGroup: XdQuery<XdUserGroup>
    val permittedUser: XdQuery<XdUser>
}

interface PerTypeEntitySecurity<T : XdEntity> {
    val xdEntityType: XdEntityType<T>
    fun isAccessible(xdEntity: T, operation: Operation = Operation.READ, user: XdUser = loggedInUser): Boolean
}

private val currentUser = ThreadLocal<XdUser?>()

/** The host signs the caller in for the thread (a request, a job); null signs out. */
fun setLoggedInUser(user: XdUser?) = currentUser.set(user)

val loggedInUserOrNull: XdUser? get() = currentUser.get()
val loggedInUser: XdUser get() = currentUser.get() ?: throw IllegalStateException("No user is logged in")

object principalManager {
    private val saved = ThreadLocal<XdUser?>()
    fun setTemporaryServerPrincipal(user: XdUser) {
        saved.set(loggedInUserOrNull)
        setLoggedInUser(user)
    }
    fun unsetTemporaryServerPrincipal() = setLoggedInUser(saved.get())
}

object security {
    /** permissions[projectShortName][login or group name] */
    var permissions: Map<String, Map<String, Set<Permission>>> = emptyMap()

    fun hasPermission(user: XdUser, permission: Permission, project: XdProject?): Boolean {
        if (user.isRoot || user.isSystem) return true
        val grants = permissions[project?.shortName ?: return false] ?: return false
        val names = listOf(user.login) + user.groups.asSequence().map { it.name }
        return names.any { permission in grants[it].orEmpty() }
    }

    fun hasPermission(permission: Permission, project: XdProject?) = hasPermission(loggedInUser, permission, project)

    /** In any project. */
    fun hasPermission(user: XdUser, permission: Permission): Boolean =
        user.isRoot || user.isSystem || permissions.keys.any { hasPermission(user, permission, XdProject.query(XdProject::shortName eq it).firstOrNull()) }

    /** Granted for the whole server: only root users here. */
    fun hasPermissionInGlobalProject(user: XdUser, permission: Permission): Boolean = user.isRoot || user.isSystem

    @Suppress("UNCHECKED_CAST")
    fun isAccessible(entity: XdEntity, operation: Operation = Operation.READ, user: XdUser = loggedInUser): Boolean {
        val checks = ServiceLocator.getBeans(PerTypeEntitySecurity::class.java) as Collection<PerTypeEntitySecurity<XdEntity>>
        val check = checks.filter { it.xdEntityType.entityClass.isAssignableFrom(entity.javaClass) }
            .minByOrNull { depth(it.xdEntityType.entityClass, entity.javaClass) } ?: return true
        return check.isAccessible(entity, operation, user)
    }

    private fun depth(ancestor: Class<*>, cls: Class<*>): Int = generateSequence(cls) { it.superclass }.indexOf(ancestor)
}

fun XdEntity.isAccessible(operation: Operation, user: XdUser = loggedInUser) = security.isAccessible(this, operation, user)

@JvmName("isAccessibleEntity")
fun isAccessible(entity: XdEntity, operation: Operation, user: XdUser = loggedInUser) = security.isAccessible(entity, operation, user)

fun <T : XdEntity> Sequence<T>.filterReadAccessible(user: XdUser = loggedInUser) = filter { it.isAccessible(Operation.READ, user) }

/** Visible to the user: nothing limits it, or the user or one of the user's groups is permitted. */
fun SecurityCompatible.isPermitted(user: XdUser): Boolean {
    val users = permittedUser.asSequence().toList()
    val groups = permittedGroup.asSequence().toList()
    if (users.isEmpty() && groups.isEmpty()) return true
    return user in users || user.groups.asSequence().any { it in groups }
}

@JvmName("isPermittedFor")
fun isPermitted(compatible: SecurityCompatible, user: XdUser) = compatible.isPermitted(user)

fun Operation.isRead() = this == Operation.READ

@JvmName("isReadOperation")
fun isRead(operation: Operation) = operation.isRead()
