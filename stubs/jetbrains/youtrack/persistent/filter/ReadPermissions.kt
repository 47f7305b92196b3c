// Host stand-in: narrowing a query to the entities a user may read.
package jetbrains.youtrack.persistent.filter

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.PerTypeEntitySecurity
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.filter

/**
 * The entities of [type] in the query that [user] may read: those of projects where the user holds
 * [permission] (an entity without a project passes this step) that the type's security lets the user read.
 */
fun <T : XdEntity> XdQuery<T>.applyReadPermissions(user: XdUser, permission: Permission, type: XdEntityType<T>,
                                                  securityService: PerTypeEntitySecurity<T>): XdQuery<T> = filter { entity ->
    type.entityClass.isInstance(entity) &&
            ((entity as? jetbrains.youtrack.core.persistent.XdProjectDocument)?.project?.let { security.hasPermission(user, permission, it) } ?: true) &&
            securityService.isAccessible(entity, Operation.READ, user)
}
