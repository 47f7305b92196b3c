// Host stand-in: the visibility of an entity as the REST API shows and sets it: unlimited, or limited
// to some groups and users.
package jetbrains.charisma.persistent.visibility

import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.GapDelegate
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.storedOrNull
import jetbrains.youtrack.persistent.XdVisibilityEntity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.toXd
import javax.ws.rs.NotFoundException
import kotlin.reflect.KProperty

open class Visibility : Entity()

class UnlimitedVisibility : Visibility()

class LimitedVisibility : Visibility() {
    var permittedGroups: Collection<UserGroup>
        get() = values["permittedGroups"] as Collection<UserGroup>? ?: emptyList()
        set(value) { values["permittedGroups"] = value }
    var permittedUsers: Collection<User>
        get() = values["permittedUsers"] as Collection<User>? ?: emptyList()
        set(value) { values["permittedUsers"] = value }
    var implicitPermittedUsers: Collection<User>
        get() = values["implicitPermittedUsers"] as Collection<User>? ?: emptyList()
        set(value) { values["implicitPermittedUsers"] = value }
}

abstract class VisibilityDelegate<T : DatabaseEntity> : GapDelegate<T, Visibility?>() {
    abstract val groupPropertyName: String
    abstract val userPropertyName: String
    abstract fun isSecured(thisRef: T): Boolean
    abstract fun setVisibleToAllUsers(thisRef: T)
    abstract fun getImplicitPermittedUsers(thisRef: T): List<User>

    private fun T.visibilityEntity() = entity.toXd<XdEntity>() as XdVisibilityEntity

    override fun getValue(thisRef: T, property: KProperty<*>): Visibility? {
        if (!thisRef.isBound) return thisRef.values[property.name] as Visibility?
        if (!isSecured(thisRef)) return UnlimitedVisibility()
        val xd = thisRef.visibilityEntity()
        return LimitedVisibility().also { v ->
            v.permittedGroups = xd.permittedGroup.asSequence().map { XodusDatabase.wrap(UserGroup::class.java, it.entity) }.toList()
            v.permittedUsers = xd.permittedUser.asSequence().map { XodusDatabase.wrap(User::class.java, it.entity) }.toList()
            v.implicitPermittedUsers = getImplicitPermittedUsers(thisRef)
        }
    }

    override fun setValue(thisRef: T, property: KProperty<*>, value: Visibility?) {
        if (!thisRef.isBound) {
            thisRef.values[property.name] = value
            return
        }
        setVisibleToAllUsers(thisRef)
        if (value !is LimitedVisibility) return
        val xd = thisRef.visibilityEntity()
        value.permittedGroups.forEach { xd.permittedGroup.add((it.storedOrNull() ?: throw NotFoundException("Group not found")).toXd<XdUserGroup>()) }
        value.permittedUsers.forEach { xd.permittedUser.add((it.storedOrNull() ?: throw NotFoundException("User not found")).toXd<XdUser>()) }
    }
}
