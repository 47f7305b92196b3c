// Host stand-in: users and groups, created by the example host from its settings file.
package jetbrains.youtrack.core.persistent.user

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.persistent.XdBaseAttachment
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

class XdUser(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdUser>("User")

    var login by xdRequiredStringProp(unique = true)
    var fullName by xdStringProp()
    var email by xdStringProp()
    /** A root user holds every permission everywhere. */
    var isRoot by xdBooleanProp()
    var isSystem by xdBooleanProp()
    var isService by xdBooleanProp()
    var locked by xdBooleanProp()
    var trial by xdBooleanProp()
    var banned by xdBooleanProp()
    val isGuest: Boolean get() = login == "guest"
    val groups: XdMutableQuery<XdUserGroup> by xdLink0_N(XdUserGroup::users)
    val permittedAttachments: XdMutableQuery<XdBaseAttachment> by xdLink0_N(XdBaseAttachment::permittedUser)

    override fun toString() = login
}

class XdUserGroup(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdUserGroup>("UserGroup")

    var name by xdRequiredStringProp(unique = true)
    val users: XdMutableQuery<XdUser> by xdLink0_N(XdUser::groups)
    val permittedAttachments: XdMutableQuery<XdBaseAttachment> by xdLink0_N(XdBaseAttachment::permittedGroup)

    override fun toString() = name
}
