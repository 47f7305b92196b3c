// Host stand-in: read access of the logged-in user to an entity.
package jetbrains.youtrack.persistent.security

import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.security
import kotlinx.dnq.XdEntity

object securityService {
    fun isAccessible(entity: XdEntity): Boolean = security.isAccessible(entity, Operation.READ)
}
