// Host stand-in: users as the REST API shows them.
package jetbrains.charisma.persistence.user

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.gaprest.db.DatabaseEntity

open class User : DatabaseEntity() {
    override val xdEntity: XdUser by entityDelegate()
    var login: String? by string()
    var fullName: String? by string()
    var email: String? by string()
    val ringId: String? get() = values["ringId"] as String?
}
