// Host stand-in: the users relevant to an entity (offered first when picking users for it); the host
// asks the provider bean of the entity's type and keeps the users who may read the entity. Every
// entity shows them in a field.
package jetbrains.youtrack.persistent

import jetbrains.charisma.persistence.user.User
import jetbrains.gap.resource.SecondarySerializer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.spring.runtime.ServiceLocator
import kotlinx.dnq.XdEntity

interface RelevantUsersProvider<T : XdEntity> {
    val entityType: String
    fun extractProject(container: T): XdProject?
    fun extractUsers(container: T): Iterable<XdUser>
    fun isAccessible(container: T, user: XdUser): Boolean
}

object relevantUsersService {
    @Suppress("UNCHECKED_CAST")
    fun relevantUsers(entity: XdEntity): List<XdUser> =
        (ServiceLocator.getBeans(RelevantUsersProvider::class.java) as Collection<RelevantUsersProvider<XdEntity>>)
            .filter { it.entityType == entity.entity.type }
            .flatMap { provider -> provider.extractUsers(entity).distinct().filter { provider.isAccessible(entity, it) } }
            .distinct()
}

@SecondarySerializer
class EntityRelevantUsers : DatabaseEntity() {
    val relevantUsers: List<User> get() = relevantUsersService.relevantUsers(xdEntity).map { XodusDatabase.wrap(User::class.java, it.entity) }
}
