// Host stand-in: user groups as the REST API shows them, and the access check of REST resources.
package jetbrains.charisma.persistent.security

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import javax.ws.rs.ForbiddenException

open class UserGroup : DatabaseEntity() {
    override val xdEntity: XdUserGroup by entityDelegate()
    var name: String? by string()
}

fun assertAccess(allowed: Boolean) {
    if (!allowed) throw ForbiddenException("Access denied")
}
